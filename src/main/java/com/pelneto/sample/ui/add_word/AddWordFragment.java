/*
 * Drives a screen for adding a new word or editing a saved one, and stores the result as a row of
 * the MyWord table. The fields are filled from a Topic argument (edit) or from a passed-in word
 * (new). For a word, getData looks up an image result in the background and, unless it was started
 * in update mode, chains into getInfor, which scrapes a dictionary page for spelling, meaning and
 * an example. Shared fields carry state between these steps: imageLink holds the chosen image,
 * idFromQuote replaces the web search, and txtGroupName's tag holds the group id written on save.
 * Saving needs a word, the user's own meaning, an image link and a group tag, and on success sets
 * an activity result and finishes.
 */
package com.pelneto.sample.ui.add_word;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.dialog.InformCategoryDialog;
import com.pelneto.sample.dialog.SpellDialog;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;
import com.pelneto.sample.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AddWordFragment extends BaseFragment {

    public static int REQUEST_CODE = 73;
    /**
     * Passed to the hosting activity's setResult after a successful insert or update, together
     * with a Topic extra.
     */
    public static int RESULT_CODE = 37;

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.img_generate)
    ImageView imgGenerate;
    @BindView(R.id.et_new_word)
    EditText etNewWord;
    @BindView(R.id.et_spell)
    EditText etSpell;
    @BindView(R.id.et_mean)
    EditText etMean;
    @BindView(R.id.et_your_mean)
    EditText etYourMean;
    @BindView(R.id.et_example)
    EditText etExample;
    @BindView(R.id.et_mean_example)
    EditText etMeanExample;
    @BindView(R.id.txt_update)
    TextView txtUpdate;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;

    @BindView(R.id.cb_learn_word)
    CheckBox cbLearnWord;

    @BindView(R.id.sp_group_name)
    Spinner spGroupName;
    @BindView(R.id.sp_category)
    Spinner spCategory;
    @BindView(R.id.img_view)
    ImageView imgView;

    @BindView(R.id.txt_group_name)
    TextView txtGroupName;

    /**
     * Filled from the edited topic's image, a getData result, idFromQuote or the picker's result
     * in onActivityResult. saveOrUpdateWord refuses to save while it is null or empty.
     */
    private String imageLink = "";
    /**
     * Set only on the new-word path: the first entry of the passed category list, or else the
     * entry that getCategory() picks by the saved position.
     */
    private Category category = null;
    /**
     * Non-null means edit mode. It makes saveOrUpdateWord update instead of insert, and it is the
     * Parcelable put in the result, so a new word returns null there.
     */
    private Topic topic;
    /**
     * When non-null, getData skips the web search and the image is loaded from Constant.LINK_VIEW
     * plus this id.
     */
    private String idFromQuote = null;
    private List<Category> categories;

    /**
     * getInfor writes its looked-up fields into the boxes only while this is set, and passes it
     * the word's name.
     */
    private AddWordFragmentListener listener;

    public void setListener(AddWordFragmentListener listener) {
        this.listener = listener;
    }

    public interface AddWordFragmentListener {
        void returnDataWebview(String data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_word;
    }

    @Override
    protected void work() {
        super.work();

        // Loads an asset image into the background view, resized to 200x350, center-cropped and
        // blurred.
        Uri uri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));
        Picasso.with(getActivity())
                .load(uri)
                .placeholder(R.color.white)
                .error(R.color.black_overlay)
                .resize(200, 350)
                .centerCrop()
                .transform(new BlurTransformation(getActivity()))
                .into(imgView);

        // The spinner needs its adapter before the setSelection calls below, so that their indexes
        // refer to the category array.
        setupCategory();
        topic = getArguments().getParcelable(Constant.TOPIC);
        if (topic != null) {

            etNewWord.setText(topic.name);
            spCategory.setSelection(topic.group);
            etSpell.setText(topic.spell);
            etMean.setText(topic.mean);
            etYourMean.setText(topic.your_mean);

            etExample.setText(topic.example1);
            etMeanExample.setText(topic.mean_exmaple1);
            // The checkbox shows the inverse of favourite. A saved favourite of true shows
            // unchecked, and save writes !isChecked back, so the value survives an unchanged round
            // trip.
            cbLearnWord.setChecked(!topic.favourite);

            // getCategory(int) gives null when no catelog row has the word's group id.
            Category category = getCategory(topic.group);
            if (category != null) {
                txtGroupName.setText(category.name);
                txtGroupName.setTag(category.id);
            } else {
                txtGroupName.setText(R.string.edit_group_name);
                txtGroupName.setTag(null);
            }

            // Values containing "http" or the external storage path are loaded as they stand; any
            // other value is treated as an id and appended to Constant.LINK_VIEW. A saved word
            // with no image gets a search in update mode, which sets only the image and leaves the
            // saved text fields alone.
            if (topic.image != null && !topic.image.isEmpty()) {
                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/")) {
                    Glide.with(this).load(topic.image).into(imageView);
                } else {
                    Glide.with(this).load(Constant.LINK_VIEW + topic.image).into(imageView);
                }

                imageLink = topic.image;
            } else {
                new getData(true).execute(topic.name);
            }
            txtUpdate.setText(R.string.update_new);
            // This replaces the selection made from topic.group above, so the spinner ends on the
            // word's category index.
            spCategory.setSelection(topic.category);
            etNewWord.setSelection(etNewWord.length());
        } else {
            // New-word path: a category list passed in the arguments takes precedence over the one
            // stored in the database.
            categories = getArguments().getParcelableArrayList(Constant.CATEGORY);
            if (categories != null && categories.size() > 0) {
                category = categories.get(0);
            } else {
                category = getCategory();
            }

            String word = getArguments().getString(Constant.WORD);
            if (word != null && !word.isEmpty()) {
                etNewWord.setText(word);
                etNewWord.setSelection(word.length());
                // The quote id is read only when a word was passed. performClick runs the same
                // path as tapping the generate icon: getData(false), then getInfor.
                idFromQuote = getArguments().getString(Constant.VOCABULARY_FROM_QUOTE);
                imgGenerate.performClick();
            }

            // The tag holds the category id that saveOrUpdateWord requires and stores as groupID.
            txtGroupName.setText(category.name);
            txtGroupName.setTag(category.id);

            txtUpdate.setText(R.string.add_new);
        }

        // Enter or the IME Next action starts a lookup only when a word is typed and both spell
        // and mean are still empty, so a filled form is not overwritten. Returning false leaves
        // the event unconsumed, so its default handling still runs.
        etNewWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_NEXT))) {
                    if (!etNewWord.getText().toString().isEmpty()
                            && etSpell.getText().toString().isEmpty()
                            && etMean.getText().toString().isEmpty())
                        new getData(false).execute(etNewWord.getText().toString());
                }
                return false;
            }
        });

        showInformDialog();
    }

    /**
     * Reads the catelog row with this id into a Category with id, name and position; learn is not
     * read. Returns null when no row matches.
     */
    private Category getCategory(int groupID) {
        String sql = "select * from catelog where id =" + groupID;

        Cursor cursor = Application.database.rawQuery(sql, null);
        Category category = null;
        if (cursor.moveToFirst()) {
            category = new Category();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int postion = cursor.getInt(cursor.getColumnIndex("position"));
            category.id = groupID;
            category.name = name;
            category.position = postion;
        }
        return category;
    }

    /**
     * Spinner positions index R.array.array_category; the selected position is what save writes to
     * the category column.
     */
    private void setupCategory() {
        String[] arrayCategory = getResources().getStringArray(R.array.array_category);
        SpninerAdapter arrayAdapter = new SpninerAdapter(getActivity(), R.layout.item_spinner, arrayCategory);
        spCategory.setAdapter(arrayAdapter);
    }


    /**
     * Builds a Category, including learn, for every catelog row in ascending id order.
     */
    private List<Category> getCategories() {
        List<Category> categorylist = new ArrayList<>();
        String sql = "select * from catelog  order by id asc";
        Cursor cursor = Application.database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int postion = cursor.getInt(cursor.getColumnIndex("position"));
            int learn = cursor.getInt(cursor.getColumnIndex("learn"));
            Category category = new Category();
            category.id = id;
            category.name = name;
            category.position = postion;
            category.learn = learn;
            categorylist.add(category);
        }
        return categorylist;
    }

    /**
     * Reads every catelog row in descending id order and returns the one at the saved position, or
     * the first when that position is at or past the list size. For example, with rows of ids 5, 4
     * and 2, a saved position of 1 gives id 4 and a saved position of 7 gives id 5.
     */
    private Category getCategory() {
        String sql = "select * from catelog  order by id desc";
        Cursor cursor = Application.database.rawQuery(sql, null);
        List<Category> categorylist = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int postion = cursor.getInt(cursor.getColumnIndex("position"));
            int learn = cursor.getInt(cursor.getColumnIndex("learn"));

            Category category = new Category();
            category.id = id;
            category.name = name;
            category.position = postion;
            category.learn = learn;
            categorylist.add(category);
        }
        int temp = SharePreUtils.getPositionCategory(getContext());
        if (temp < categorylist.size()) {
            return categorylist.get(temp);
        } else {
            return categorylist.get(0);
        }
    }


    @OnClick({R.id.txt_group_name, R.id.img_spell, R.id.img_generate, R.id.layout_cancel, R.id.layout_favourite, R.id.imageView})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_group_name:
                // The picked category's name and id go into txtGroupName. Its list position is
                // stored so that later new words start from it through getCategory().
                GroupDialog groupDialog = new GroupDialog(getActivity(), new GroupDialog.DialogMessageListener() {
                    @Override
                    public void returnCategory(Category category, int pos) {
                        txtGroupName.setText(category.name);
                        txtGroupName.setTag(category.id);
                        SharePreUtils.savePositionCategory(getContext(), pos);
                    }
                });
                groupDialog.show();
                break;

            case R.id.img_spell:
                // The dialog receives the current word. The spelling it returns replaces etSpell,
                // with the cursor placed at the end.
                SpellDialog spellDialog = new SpellDialog(getActivity(), etNewWord.getText().toString(), new SpellDialog.DialogMessageListener() {
                    @Override
                    public void returnSpelling(String spell) {
                        etSpell.setText(spell);
                        etSpell.setSelection(etSpell.getText().length());
                    }
                });
                spellDialog.show();
                break;
            // Non-update mode, so the image search is followed by the dictionary lookup.
            case R.id.img_generate:
                if (!etNewWord.getText().toString().isEmpty()) {
                    getData getData = new getData(false);
                    getData.execute(etNewWord.getText().toString());
                }
                break;

            // Finishes without setting a result here.
            case R.id.layout_cancel:
                getActivity().finish();
                break;
            case R.id.layout_favourite:
                saveOrUpdateWord(etNewWord.getText().toString(),
                        etSpell.getText().toString(),
                        etMean.getText().toString(),
                        etYourMean.getText().toString(),
                        etExample.getText().toString(),
                        etMeanExample.getText().toString()
                );

                break;

            // Opens the picker for the typed word with request code 123, which onActivityResult
            // matches.
            case R.id.imageView:
                if (!etNewWord.getText().toString().isEmpty()) {
                    Intent intent = new Intent(getActivity(), ImageActivity.class);
                    intent.putExtra(Constant.WORD, etNewWord.getText().toString());
                    startActivityForResult(intent, 123);
                }

                break;
        }
    }

    /**
     * Scrapes the dictionary page for the given word into a Topic: name, the raw page HTML, the
     * first IPA span, the meaning from the headline meta tag, and the first example span.
     */
    class getInfor extends AsyncTask<String, String, Topic> {
        Topic topicInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new Topic is made on the UI thread before each run, so a reused field never mixes
            // results.
            topicInfo = new Topic();
        }

        @Override
        protected Topic doInBackground(String... strings) {
            String key = strings[0];
            Document doc = null;
            try {
                String url = "https://dictionary.cambridge.org/dictionary/english/" + key;
                Log.e("Devlog url", url);

                doc = Jsoup.connect(url).get();
                topicInfo.name = key;
                topicInfo.data = doc.toString();

                // A field whose element is missing stays null; setText(null) then shows an empty
                // box.
                Element spell = doc.select("span.ipa").first();
                if (spell != null) {
                    topicInfo.spell = spell.text();
                }

                Element mean = doc.select("meta[itemprop=\"headline\"]").first();
                if (mean != null) {
                    String temp = mean.toString();
                    // Keeps the text between the first ':' and the last "Learn more". For example,
                    // content "run definition: to move fast. Learn more." gives "to move fast.".
                    // If "Learn more" is absent, the text runs to the content's closing quote.
                    int end = temp.lastIndexOf("Learn more");
                    temp = temp.substring(temp.indexOf(':') + 1, end < 0 ? temp.lastIndexOf('"') : end);
                    topicInfo.mean = temp.trim();
                }

                Element example1 = doc.select("span.eg").first();
                if (example1 != null) {
                    topicInfo.example1 = example1.text();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // A failed lookup fills nothing, so the boxes keep what they hold.
                topicInfo = null;
            }
            return topicInfo;
        }


        @Override
        protected void onPostExecute(Topic s) {
            super.onPostExecute(s);
            // The views may be unbound if the screen closed during the fetch. Nothing is written
            // unless all of them and the listener are present.
            if (topicInfo != null
                    && etSpell != null
                    && etMean != null
                    && etExample != null
                    && listener != null
                    ) {
                etSpell.setText(topicInfo.spell);
                etMean.setText(topicInfo.mean);
                etExample.setText(topicInfo.example1);
                listener.returnDataWebview(topicInfo.name);
            }
            // The keyboard is hidden even when nothing was written.
            UIUtils.hideSoftKeyboard(getActivity());
        }
    }

    /**
     * Scrapes a second, bilingual dictionary page with the URL-encoded word, picking font elements
     * by their color attributes. Of what it gathers, only the spelling reaches the screen.
     */
    class getInfor2 extends AsyncTask<String, String, Topic> {
        Topic topicInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topicInfo = new Topic();
        }

        @Override
        protected Topic doInBackground(String... strings) {
            String key = strings[0];
            Document doc = null;
            try {
                String url = "http://3.vndic.net/index.php?word=" + URLEncoder.encode(key, "UTF-8") + "&dict=en_vi";

                doc = Jsoup.connect(url).get();

                Element spell = doc.select("font[color=#993333]").first();
                if (spell != null && spell.text().length() > 0) {
                    Log.e("Devlog spell", spell.text().substring(1, spell.text().length() - 1));
                    // Drops the first and last characters of the text, so "[rʌn]" becomes "rʌn".
                    topicInfo.spell = spell.text().substring(1, spell.text().length() - 1);
                }

                // The word type is only logged and not stored.
                Element type = doc.select("FONT[color=#0033CC]").first();
                if (type != null && type.text().length() > 0) {
                    Log.e("Devlog group", type.text());
                }

                // The meaning comes from the first colspan=2 cell. The colspan=3 cells are tried
                // only when colspan=2 cells exist but the first one has no text.
                Elements means = doc.select("TD[colspan=2]");
                if (means.size() > 0) {
                    Element mean = means.first();
                    if (mean != null && mean.text().length() > 0) {
                        Log.e("Devlog mean", mean.text());
                        topicInfo.mean = mean.text();
                    } else {
                        means = doc.select("TD[colspan=3]");
                        if (means.size() > 0) {
                            mean = means.first();
                            if (mean != null && mean.text().length() > 0) {
                                Log.e("Devlog mean", mean.text());
                                topicInfo.mean = mean.text();
                            }
                        }

                    }
                }

                Elements examples = doc.select("FONT[color=#CC3300]");
                if (examples.size() > 0) {
                    Element example1 = examples.get(0);
                    if (example1 != null && example1.text().length() > 0) {
                        Log.e("Devlog example", example1.text());
                        topicInfo.example1 = example1.text();
                    }
                }

                examples = doc.select("FONT[color=#74726D]");
                if (examples.size() > 0) {
                    Element meanExample1 = examples.get(0);
                    if (meanExample1 != null && meanExample1.text().length() > 0) {
                        Log.e("Devlog meanExample", meanExample1.text());
                        topicInfo.mean_exmaple1 = meanExample1.text();
                    }
                }

            } catch (IOException e) {
                // Unlike getInfor, a failure still returns the partly filled Topic, so
                // onPostExecute writes its spell, which may be null.
                e.printStackTrace();
            }
            return topicInfo;
        }


        @Override
        protected void onPostExecute(Topic s) {
            super.onPostExecute(s);
            if (topicInfo != null) {
                etSpell.setText(topicInfo.spell);
            }
            UIUtils.hideSoftKeyboard(getActivity());
        }
    }

    /**
     * isUpdate set means only the image is fetched. Otherwise the dictionary lookup follows when
     * the image step finishes.
     */
    class getData extends AsyncTask<String, String, String> {
        boolean isUpdate;

        public getData(boolean update) {
            isUpdate = update;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Looks up the first image search result for the word
        @Override
        protected String doInBackground(String... strings) {
            // An empty result sends onPostExecute to the idFromQuote image instead.
            if (idFromQuote != null) {
                return "";
            }
            String key = strings[0];
            Document doc = null;
            try {
                String url = "https://www.google.com.vn/search?q=" + URLEncoder.encode(key, "UTF-8") + "&source=lnms&tbm=isch&sa=X&ved=0ahUKEwir5YKBheXWAhXBMo8KHS2rAj4Q_AUICigB&biw=1211&bih=644";

                doc = Jsoup.connect(url).get();
                // Scans the anchors that carry a jsname attribute and returns the data-src of the
                // img inside the first one whose HTML contains data-src. It gives "" when none
                // match or the fetch fails.
                Elements img = doc.select("a[jsname]");

                for (Element el : img) {
                    if (el.html().contains("data-src")) {
                        return el.select("img[data-src]").attr("data-src");
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);
            // The screen may be closed while the search runs; its views are then unbound and
            // nothing is left to fill.
            if (imageView == null) {
                return;
            }
            // A found URL takes precedence over idFromQuote. The quote image is used only when the
            // search returned "", and it is loaded as a bitmap.
            if (!url.isEmpty()) {
                Glide.with(AddWordFragment.this).load(url).into(imageView);
                imageLink = url;
            } else {
                if (idFromQuote != null) {
                    Glide.with(AddWordFragment.this).load(Constant.LINK_VIEW + idFromQuote).asBitmap().into(imageView);
                    imageLink = idFromQuote;
                }
            }
            if (!isUpdate) {
                if (etNewWord != null) {
                    // The lookup uses whatever etNewWord holds now, which may differ from the key
                    // searched if the user typed meanwhile.
                    getInfor infor = new getInfor();
                    infor.execute(etNewWord.getText().toString());
                } else {
                    Toast.makeText(getActivity(), R.string.str_category_error_meg, Toast.LENGTH_LONG).show();
                    Log.e("Devlog LOI", "AddWordFragment - onPostExecute");
                }
            }

        }
    }


    /**
     * Checks run in order and the first one that fails shows its toast and returns. Spelling,
     * meaning and both examples may be empty.
     */
    private void saveOrUpdateWord(String newWord, String spell, String mean, String yourMean,
                                  String example1, String meanExample1) {

        if (newWord.isEmpty()) {
            CommonUtil.showToast(getActivity(), getString(R.string.new_word_error));
            return;
        }


        if (yourMean.isEmpty()) {
            CommonUtil.showToast(getActivity(), getString(R.string.meaning_error));
            return;
        }

        if (imageLink == null || imageLink.isEmpty()) {
            CommonUtil.showToast(getActivity(), getString(R.string.image_error));
            return;
        }

        if (txtGroupName.getTag() == null) {
            CommonUtil.showToast(getActivity(), getString(R.string.group_name_error));
            return;
        }


        // category is the spinner index, favourite is the inverse of the checkbox, and groupID is
        // the tag as a string.
        ContentValues values = new ContentValues();
        values.put("name", newWord);
        values.put("spell", spell);
        values.put("mean", mean);
        values.put("example1", example1);
        values.put("mean_example1", meanExample1);
        values.put("category", spCategory.getSelectedItemPosition());
        values.put("image", imageLink);
        values.put("favourite", !cbLearnWord.isChecked());
        values.put("groupID", txtGroupName.getTag().toString());
        values.put("your_mean", yourMean);


        long result = -1;
        if (topic != null) {
            // Updates the row with topic.id. The topic is then updated to match the saved values,
            // so the returned Parcelable reflects the row. SQLiteDatabase.update returns a row
            // count, never -1, so every update reaches the success branch.
            result = Application.database.update("MyWord", values, " id = ? ", new String[]{topic.id + ""});
            topic.name = newWord;
            topic.spell = spell;
            topic.mean = mean;
            topic.your_mean = yourMean;

            topic.example1 = example1;
            topic.mean_exmaple1 = meanExample1;
            topic.category = spCategory.getSelectedItemPosition();
            topic.image = imageLink;
            topic.favourite = !cbLearnWord.isChecked();
            // The tag always comes from an int category id, so it parses back to an int.
            topic.group = Integer.parseInt(txtGroupName.getTag().toString());

        } else {
            // insert returns -1 on failure, which skips the result and keeps the screen open.
            result = Application.database.insert("MyWord", null, values);
        }

        if (result != -1) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Holds null for a new word, since topic is only set in edit mode.
            bundle.putParcelable(Constant.TOPIC, topic);
            intent.putExtras(bundle);
            getActivity().setResult(RESULT_CODE, intent);

            Toast.makeText(getActivity(), "\"" + newWord + "\""
                    + " add/update to list group " + "\"" + txtGroupName.getText().toString().trim() + "\""
                    + " successfully", Toast.LENGTH_LONG).show();

            getActivity().finish();

        }
    }


    /**
     * Shows the hint dialog while the stored flag is false. The dialog's callback writes the new
     * flag, so a later work() may skip it.
     */
    private void showInformDialog() {
        boolean showInform = SharePreUtils.isShowInformAddWordDialog(getActivity());
        if (!showInform) {
            InformCategoryDialog spellDialog = new InformCategoryDialog(getActivity(), getString(R.string.inform_message_add_word), new InformCategoryDialog.DialogMessageListener() {
                @Override
                public void returnNotShowAgain(boolean isShowing) {
                    SharePreUtils.setShowInformAddWordDialog(getActivity(), isShowing);
                }
            });
            spellDialog.show();
        }
    }

    /**
     * Only request 123, from the image picker, is handled. Both accepted result codes copy the
     * LINK extra into imageLink, which becomes null if the extra is absent, and that blocks
     * saving. Any other result code leaves the previous link, which is then reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && data != null) {
            if (resultCode == Constant.RESULT_CODE_FROM_DEVICE) {
                imageLink = data.getStringExtra(Constant.LINK);
            } else if (resultCode == 123) {
                imageLink = data.getStringExtra(Constant.LINK);
            }
            if (imageLink != null && !imageLink.isEmpty())
                Glide.with(this).load(imageLink).into(imageView);
        }
    }
}
