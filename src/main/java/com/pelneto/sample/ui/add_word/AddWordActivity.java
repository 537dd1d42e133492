/*
 * Screen that adds a new vocabulary word or edits an existing one, then saves it to the MyWord
 * table of the shared Application.database. onCreate picks the mode from the intent: a Topic extra
 * fills the form for editing, otherwise a starting word and a default group from the catelog table
 * are used. Pressing Enter or Next on the word, or tapping generate, runs an image search on a
 * background task. When that search ends it starts a dictionary lookup for spelling, meaning and
 * example if spelling and meaning are still empty. The picture can also come from ImageActivity
 * and the group from GroupDialog, and saveOrUpdateWord validates the form, writes the row and
 * hands the result back before finishing.
 */
package com.pelneto.sample.ui.add_word;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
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

public class AddWordActivity extends BaseActivity {
    public static int REQUEST_CODE = 73;
    /**
     * Result code passed to setResult after a successful save, with the Topic under
     * Constant.TOPIC.
     */
    public static int RESULT_CODE = 37;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.txt_group_name)
    TextView txtGroupName;
    @BindView(R.id.sp_category)
    Spinner spCategory;
    @BindView(R.id.et_new_word)
    EditText etNewWord;
    @BindView(R.id.et_spell)
    EditText etSpell;
    @BindView(R.id.et_mean)
    EditText etMean;
    @BindView(R.id.et_example)
    EditText etExample;
    @BindView(R.id.et_mean_example)
    EditText etMeanExample;
    @BindView(R.id.cb_learn_word)
    CheckBox cbLearnWord;
    @BindView(R.id.txt_update)
    TextView txtUpdate;
    @BindView(R.id.sp_group_name)
    Spinner spGroupName;

    private Topic topic;
    /**
     * Image URL or path stored with the word. It starts empty, so saving is refused until the edit
     * branch, the image search or ImageActivity sets it.
     */
    private String imageLink = "";
    /**
     * Default group for a new word, set only in the add branch of onCreate; the edit branch uses
     * its own local variable instead.
     */
    Category category = null;
    private List<Category> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_word);

        Uri imageUri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));
        Picasso.with(this).load(imageUri)
                .placeholder(R.color.white)
                .error(R.color.black_overlay)
                .resize(200, 350)
                .centerCrop()
                .transform(new BlurTransformation(this))
                .into(imgView);
        // The category spinner gets its adapter before the edit branch calls setSelection on it.
        setupCategory();
        // The intent must carry extras. A Topic under Constant.TOPIC means editing that word, and
        // no Topic means adding a new one.
        topic = getIntent().getExtras().
                getParcelable(Constant.TOPIC);
        if (topic != null) {
            etNewWord.setText(topic.name);
            spCategory.setSelection(topic.group);
            etSpell.setText(topic.spell);
            etMean.setText(topic.mean);
            etExample.setText(topic.example1);
            etMeanExample.setText(topic.mean_exmaple1);
            // The check box and the favourite flag are inverses: checked means favourite is false,
            // and saveOrUpdateWord writes it back the same way.
            cbLearnWord.setChecked(!topic.favourite);
            // The group label's tag holds the category id, or null when the stored group is not in
            // catelog; saving refuses a null tag, so the user must then pick a group.
            Category category = getCategory(topic.group);
            if (category != null) {
                txtGroupName.setText(category.name);
                txtGroupName.setTag(category.id);
            } else {
                txtGroupName.setText(R.string.edit_group_name);
                txtGroupName.setTag(null);
            }


            Glide.with(this).load(topic.image).placeholder(R.drawable.ic_view).into(imageView);
            txtUpdate.setText(R.string.update_new);
            imageLink = topic.image;
            // This second selection replaces the one made from topic.group, so the spinner ends on
            // topic.category.
            spCategory.setSelection(topic.category);
            etNewWord.setSelection(etNewWord.length());
        } else {
            // Adding: the first category passed by the caller becomes the default group, else the
            // catelog row with the lowest id; the lines below expect one of these to exist.
            categories = getIntent().getParcelableArrayListExtra(Constant.CATEGORY);
            if (categories != null && categories.size() > 0) {
                category = categories.get(0);
            } else  {
                category = getFirstCategory();
            }
            // The caller must pass a WORD string; an empty one leaves the word box blank.
            String word = getIntent().getStringExtra(Constant.WORD);
            if (!word.isEmpty()) {
                etNewWord.setText(word);
                etNewWord.setSelection(word.length());
            }

            txtGroupName.setText(category.name);
            txtGroupName.setTag(category.id);
            txtUpdate.setText(R.string.add_new);
        }

        // Enter or the keyboard's Next action starts the image search, which then chains the text
        // lookup, but only for a non-empty word whose spelling and meaning are empty. Returning
        // false leaves the event unconsumed, so the keyboard's default handling still runs.
        etNewWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_NEXT))
                        && !etNewWord.getText().toString().isEmpty()
                        && etSpell.getText().toString().isEmpty()
                        && etMean.getText().toString().isEmpty()) {
                    new getData().execute(etNewWord.getText().toString());
                }
                return false;
            }
        });

        // Shown on each create until the stored preference says otherwise.
        showInformDialog();

    }

    /**
     * Returns the catelog row with this id, or null when there is none.
     */
    private Category getCategory(int id) {
        String query = "select * from catelog where id =" + id;
        Cursor cursor = Application.database.rawQuery(query, null);
        Category category = null;
        // Only the first matching row is read, and learn is left unset, unlike getFirstCategory.
        if (cursor.moveToFirst()) {
            category = new Category();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            category.id = id;
            category.name = name;
            category.position = position;
        }
        return  category;
    }

    private void setupCategory() {
        String[] arrayCategory = getResources().getStringArray(R.array.array_category);
        SpninerAdapter arrayAdapter = new SpninerAdapter(this,
                R.layout.item_spinner, arrayCategory);
        spCategory.setAdapter(arrayAdapter);
    }


    private List<Category> getCategories() {
        List<Category> categorylist = new ArrayList<>();
        // Every catelog row in ascending id order; an empty table gives an empty list.
        String query = "select * from catelog  order by id asc";
        Cursor cursor = Application.database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int learn = cursor.getInt(cursor.getColumnIndex("learn"));

            Category category = new Category();
            category.id = id;
            category.name = name;
            category.position = position;
            category.learn = learn;

            categorylist.add(category);
        }
        return categorylist;
    }

    /**
     * Reads only the lowest-id catelog row and returns null when the table is empty.
     */
    private Category getFirstCategory() {
        Category category = null;
        String query = "select * from catelog  order by id asc";
        Cursor cursor = Application.database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int position = cursor.getInt(cursor.getColumnIndex("position"));
            int learn = cursor.getInt(cursor.getColumnIndex("learn"));

            category = new Category();
            category.id = id;
            category.name = name;
            category.position = position;
            category.learn = learn;
        }
        return category;
    }

    /**
     * ButterKnife routes clicks on the listed views here, and the switch picks the action by view
     * id.
     */
    @OnClick({R.id.layout_favourite, R.id.layout_cancel, R.id.imageView, R.id.img_generate, R.id.img_add_word_old, R.id.txt_group_name, R.id.img_spell})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_cancel: {
                finish();
            }
            break;
            case R.id.layout_favourite: {
                // The your-mean argument is always empty from this screen.
                saveOrUpdateWord(etNewWord.getText().toString(), etSpell.getText().toString(), etMean.getText().toString(), "", etExample.getText().toString(), etMeanExample.getText().toString());
            }
            break;
            case R.id.img_generate: {
                // Unlike the editor action, this runs even when spelling or meaning are filled,
                // but getData's completion still skips the text lookup in that case.
                if (!etNewWord.getText().toString().isEmpty()) {
                    new getData().execute(etNewWord.getText().toString());
                }

            }
            break;

            case R.id.img_spell: {
                // The dialog gets the current word; the spelling it returns replaces the spell box
                // and the cursor moves to its end.
                SpellDialog spellDialog = new SpellDialog(this, etNewWord.getText().toString(), new SpellDialog.DialogMessageListener() {
                    @Override
                    public void returnSpelling(String value) {
                        etSpell.setText(value);
                        etSpell.setSelection(etSpell.getText().length());
                    }
                });
                spellDialog.show();
            }
            break;
            case R.id.imageView: {
                // Request code 123 must match the case in onActivityResult; nothing opens for an
                // empty word.
                if (!etNewWord.getText().toString().isEmpty()) {
                    Intent intent = new Intent(this, ImageActivity.class);
                    intent.putExtra(Constant.WORD, etNewWord.getText().toString());
                    startActivityForResult(intent, 123);
                }
            }
            break;
            case R.id.txt_group_name: {
                // The chosen category's name becomes the label and its id goes into the tag that
                // saveOrUpdateWord reads; the position argument is ignored.
                GroupDialog groupDialog = new GroupDialog(this, new GroupDialog.DialogMessageListener() {
                    @Override
                    public void returnCategory(Category value, int pos) {
                        txtGroupName.setText(value.name);
                        txtGroupName.setTag(value.id);
                    }
                });
                groupDialog.show();

            }
            break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123: {
                // Both accepted result codes copy the LINK extra, which may be null and then
                // replaces the previous link. Any other code keeps the old link, which is reloaded
                // below if it is non-empty.
                if (data != null) {
                     if (resultCode == Constant.RESULT_CODE_FROM_DEVICE) {
                        imageLink = data.getStringExtra(Constant.LINK);

                    } else if (resultCode == 123) {
                        imageLink = data.getStringExtra(Constant.LINK);
                    }
                    if (imageLink != null && !imageLink.isEmpty()) {
                        Glide.with(this).load(imageLink).into(imageView);
                    }
                }
            }
        }
    }


    /**
     * Saves a new word or updates the edited one in the MyWord table.
     */
    private void saveOrUpdateWord(String name, String spell, String mean, String yourMean, String example, String meanExample) {
        // Checks run in this order, and the first failure shows its toast and stops; spelling and
        // examples may stay empty. For example, an empty word with an empty meaning reports only
        // the word error.
        if (name.isEmpty()) {
            CommonUtil.showToast(this, getString(R.string.new_word_error));
        } else if (mean.isEmpty()) {
            CommonUtil.showToast(this, getString(R.string.meaning_error));
        } else if (imageLink == null || imageLink.isEmpty()) {
            CommonUtil.showToast(this, getString(R.string.image_error));
        } else if (txtGroupName.getTag() == null) {
            CommonUtil.showToast(this,getString(R.string.group_name_error));
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("spell", spell);
            contentValues.put("mean", mean);
            contentValues.put("example1", example);
            contentValues.put("mean_example1", meanExample);
            contentValues.put("category", spCategory.getSelectedItemPosition());
            contentValues.put("image", imageLink);
            // Stored as the inverse of the check box, matching onCreate.
            contentValues.put("favourite", !cbLearnWord.isChecked());
            // The group id is stored as the tag's string form; the edit path below parses the same
            // string back to an int.
            contentValues.put("groupID",txtGroupName.getTag().toString());
            long id = -1;
            if (topic != null) {
                // update returns the count of changed rows, never -1, so the edit path finishes
                // even when no row matched; only a failed insert, which returns -1, keeps the
                // screen open.
                id = Application.database.update("MyWord", contentValues, " id = ? ", new String[]{topic.id + ""});
                // The in-memory topic is brought in line with the row so the caller receives the
                // edited values.
                topic.name = name;
                topic.spell = spell;
                topic.mean = mean;
                topic.your_mean = yourMean;
                topic.example1 = example;
                topic.mean_exmaple1 = meanExample;
                topic.category = spCategory.getSelectedItemPosition();
                topic.image = imageLink;
                topic.favourite = !cbLearnWord.isChecked();
                topic.group = Integer.parseInt(txtGroupName.getTag().toString());
            } else {
                id = Application.database.insert("MyWord", null, contentValues);
            }

            if (id != -1) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // When adding, topic is null, so the caller gets a null Topic with the result.
                bundle.putParcelable(Constant.TOPIC, topic);
                intent.putExtras(bundle);
                setResult(RESULT_CODE, intent);
                finish();
            }


        }

    }



    // get word information from website
    class getInfor extends AsyncTask<String, String, Topic> {
        /**
         * Created fresh in onPreExecute for each run; doInBackground fills it and onPostExecute
         * reads this field rather than its argument.
         */
        Topic topicInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topicInfo = new Topic();
        }

        @Override
        protected Topic doInBackground(String... params) {

            String key = params[0];
            try {
                String url = "https://dictionary.cambridge.org/dictionary/english/" + key;
                Log.e("Robin url",url);
                Document doc = Jsoup.connect(url).get();
                // Only the first match of each selector is used; a missing element leaves that
                // field null.
                Element spell = doc.select("span.ipa").first();
                if (spell != null) {
                    topicInfo.spell = spell.text();
                    Log.e("Robin spell",spell.text());
                }
                // The meta tag is taken as full markup through toString, which is why the meaning
                // is cut out of that string below.
                Element mean = doc.select("meta[itemprop=\"headline\"]").first();
                if (mean != null) {
                    String meanString = mean.toString();
                    Log.e("Robin mean",meanString.trim());
                    // Keeps the text between the first ':' and the last "Learn more", then trims
                    // it. For example, "run: to move fast. Learn more" gives "to move fast.".
                    // Without "Learn more" the text runs to the content's closing quote.
                    int end = meanString.lastIndexOf("Learn more");
                    // With no ':' indexOf returns -1, so the cut starts at index 0.
                    meanString = meanString.substring(meanString.indexOf(':')+1, end < 0 ? meanString.lastIndexOf('"') : end);
                    topicInfo.mean = meanString.trim();
                }
                Element example = doc.select("span.eg").first();
                if (example != null) {
                    Log.e("Robin example",example.text());
                    topicInfo.example1 = example.text();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // A failed lookup fills nothing, so the boxes keep what they hold.
                topicInfo = null;
            }

            return topicInfo;
        }

        @Override
        protected void onPostExecute(Topic result) {
            super.onPostExecute(result);
            // topicInfo is null only after a failed lookup. Fields not found stay null, and
            // setText(null) clears the matching box.
            if (topicInfo != null) {
                etSpell.setText(topicInfo.spell);
                etMean.setText(topicInfo.mean);
                etExample.setText(topicInfo.example1);
            }
            UIUtils.hideSoftKeyboard(AddWordActivity.this);
        }


    }


    /**
     * Fetches spelling, meaning, example and example meaning from another dictionary page, picking
     * elements by font color attribute or table cell span.
     */
    class getInfor2 extends AsyncTask<String, String, Topic> {
        Topic topicInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topicInfo = new Topic();
        }

        @Override
        protected Topic doInBackground(String... params) {

            String key = params[0];
            try {
                // Here the word is URL-encoded as UTF-8 before it goes into the query.
                String url = "http://3.vndic.net/index.php?word=" + URLEncoder.encode(key, "UTF-8") +"&dict=en_vi";
                Document doc = Jsoup.connect(url).get();
                Element spell = doc.select("font[color=#993333]").first();
                // The first and last characters are cut off, so a five-character text keeps its
                // middle three.
                if (spell != null && spell.text().length() > 0) {
                    Log.e("Robin spell",spell.text().substring(1,spell.text().length()-1));
                    topicInfo.spell = spell.text().substring(1,spell.text().length()-1);
                }
                // The word-type element is only logged, not stored.
                Element type = doc.select("FONT[color=#0033CC]").first();
                if (type != null && type.text().length() > 0) {

                    Log.e("Robin group",type.text());
                }
                // The meaning comes from the first two-column cell; only when that cell's text is
                // empty is the first three-column cell tried.
                Elements means = doc.select("TD[colspan=2]");
                if (means.size() > 0) {
                    Element mean = means.first();
                    if (mean != null && mean.text().length() > 0) {
                        Log.e("Robin mean",mean.text());
                        topicInfo.mean = mean.text();
                    } else {
                        Elements mean3s = doc.select("TD[colspan=3]");
                        if (mean3s.size() > 0) {
                            Element mean3 = mean3s.first();
                            if (mean3 != null && mean3.text().length() > 0) {
                                Log.e("Robin mean", mean3.text());
                                topicInfo.mean = mean3.text();
                            }
                        }
                    }
                }

                Elements elements = doc.select("FONT[color=#CC3300]");
                if (elements.size() > 0) {
                    Element example = elements.get(0);
                    if (example != null && example.text().length() > 0) {
                        Log.e("Robin example",example.text());
                        topicInfo.example1 = example.text();
                    }
                }
                Elements meanExamples = doc.select("FONT[color=#74726D]");
                if (meanExamples.size() > 0) {
                    Element meanExample = meanExamples.get(0);
                    if (meanExample != null&& meanExample.text().length() > 0) {
                        Log.e("Robin meanExample",meanExample.text());
                        topicInfo.mean_exmaple1 = meanExample.text();
                    }
                }

            } catch (IOException e) {
                // On an IOException the partly filled topicInfo is still returned.
                e.printStackTrace();
            }
            return topicInfo;
        }

        @Override
        protected void onPostExecute(Topic result) {
            super.onPostExecute(result);
            // Only the spelling reaches the form; the other fetched fields are not shown.
            if (topicInfo != null) {
                etSpell.setText(topicInfo.spell);
            }
            UIUtils.hideSoftKeyboard(AddWordActivity.this);
        }


    }


    class getData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String key = params[0];
            try {
                // The word is URL-encoded as UTF-8 into an image-search query whose other
                // parameters are fixed.
                String url = "https://www.google.com.vn/search?q=" + URLEncoder.encode(key, "UTF-8") + "&source=lnms&tbm=isch&sa=X&ved=0ahUKEwir5YKBheXWAhXBMo8KHS2rAj4Q_AUICigB&biw=1211&bih=644";
                // Scans anchors with a jsname attribute and returns the data-src of an img inside
                // the first anchor whose markup mentions data-src. No match, or an IOException,
                // gives an empty string.
                Elements content = Jsoup.connect(url).get().select("a[jsname]");
                for (Element e : content) {
                    if (e.html().contains("data-src")) {
                        return e.select("img[data-src]").attr("data-src");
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The screen may be closed while the search runs; nothing is left to fill then.
            if (isFinishing()) {
                return;
            }
            // An empty result keeps the current image and link.
            if (!result.isEmpty()) {
                Glide.with(AddWordActivity.this).load(result).into(imageView);
                imageLink = result;
            }
            // The text lookup starts once the image search ends, even if no image was found, but
            // only while spelling and meaning are empty, so typed text is never overwritten.
            if (etNewWord != null
                    && etSpell.getText().toString().isEmpty()
                    && etMean.getText().toString().isEmpty()) {
            new getInfor().execute(etNewWord.getText().toString());
            }
        }


    }

    /**
     * Back does nothing here and super is not called, so only the cancel button or a successful
     * save calls finish.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The dialog's not-show-again value is stored as the preference flag read here, so later
     * creates can skip the dialog.
     */
    private void showInformDialog() {
        boolean isShow = SharePreUtils.isShowInformAddWordDialog(this);
        if (!isShow) {
            InformCategoryDialog dialog = new InformCategoryDialog(this, getString(R.string.inform_message_add_word), new InformCategoryDialog.DialogMessageListener() {
                @Override
                public void returnNotShowAgain(boolean value) {
                    SharePreUtils.setShowInformAddWordDialog(AddWordActivity.this, value);
                }
            });
            dialog.show();
        }
    }
}
