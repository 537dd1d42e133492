/*
 * Shows a Topic passed in the fragment arguments under Constant.TOPIC, using the activity's detail
 * layout. It adds a your_mean line and binds no edit or sound checkbox. work creates a
 * text-to-speech engine and fills the views through updateData, which is public and takes any
 * Topic. Stored image values load through Glide into a shared target, either as given or prefixed
 * with Constant.LINK_VIEW. With no stored value, a background task scrapes an image search and
 * writes the found link to the MyWord row of the topic field set in work.
 */
package com.pelneto.sample.ui.detail;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.model.Topic;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailWordFragment extends BaseFragment {
    @BindView(R.id.img_word)
    ImageView imgWord;
    @BindView(R.id.txt_mean)
    TextView txtMean;
    @BindView(R.id.txt_spell)
    TextView txtSpell;
    @BindView(R.id.txt_example)
    TextView txtExample;
    @BindView(R.id.txt_mean_of_example)
    TextView txtMeaOfExample;
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.txt_your_mean)
    TextView txtYourMean;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.txt_category)
    TextView txtCategory;
    @BindView(R.id.layout_mean_of_example)
    LinearLayout layoutMeanOfExample;
    @BindView(R.id.layout_example)
    LinearLayout layoutExample;

    private Topic topic = null;
    public static int REQUEST_CODE = 66 ;
    public static int RESULT_CODE = 44 ;
    @BindView(R.id.txt_group)
    TextView txtGroup;
    private TextToSpeech textToSpeech;

    @Override
    protected void work() {
        super.work();
        this.textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });
        topic = getArguments().getParcelable(Constant.TOPIC);
        updateData(topic);
    }

    /**
     * Builds a Topic from the first MyWord row with this id, or returns null when there is none.
     * favourite is true for any stored value above 0.
     */
    private Topic getTopicFromId(int id) {
        String query = " select * from MyWord where id  = "+ id;
        Cursor cursor = Application.database.rawQuery(query,null);
        Topic topic = null;
        if (cursor.moveToNext()){
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String mean = cursor.getString(cursor.getColumnIndex("mean"));
                String your_mean = cursor.getString(cursor.getColumnIndex("your_mean"));
                String spell = cursor.getString(cursor.getColumnIndex("spell"));
                int group = cursor.getInt(cursor.getColumnIndex("groupID"));
                String example1 = cursor.getString(cursor.getColumnIndex("example1"));
                String mean_exmaple1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
                String example2 = cursor.getString(cursor.getColumnIndex("example2"));
                String mean_example2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
                String image = cursor.getString(cursor.getColumnIndex("image"));
                int category = cursor.getInt(cursor.getColumnIndex("category"));
                boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;

            topic = new Topic(id,name,mean,your_mean,spell,
                    group, example1,mean_exmaple1,
                    example2,mean_example2,favourite,image,category);
        }
        return topic;
    }

    @SuppressLint("SetTextI18n")
    public void updateData(Topic topic) {
        if (topic != null){
            // A null or empty spelling hides the line; otherwise it is trimmed and wrapped in
            // slashes, so " help " shows as /help/.
            if (topic.spell == null || topic.spell.isEmpty()){
                txtSpell.setVisibility(View.GONE);
            }else {
                txtSpell.setText(!topic.spell.isEmpty()? '/'+topic.spell.trim() + '/':"");
                txtSpell.setVisibility(View.VISIBLE);
            }
            if (topic.example1 != null && !topic.example1.isEmpty()){
                txtExample.setText(topic.example1);
                layoutExample.setVisibility(View.VISIBLE);
            }else {
                layoutExample.setVisibility(View.GONE);
            }
            if (topic.mean_exmaple1 != null && !topic.mean_exmaple1.isEmpty()){
                txtMeaOfExample.setText(topic.mean_exmaple1);
                layoutMeanOfExample.setVisibility(View.VISIBLE);
            }else {
                layoutMeanOfExample.setVisibility(View.GONE);
            }
            // Meaning and your_mean are hidden only when null; an empty string still gives a
            // visible, empty line.
            if (topic.mean != null){
                txtMean.setText(topic.mean.trim());
                txtMean.setVisibility(View.VISIBLE);
            }else {
                txtMean.setVisibility(View.GONE);
            }
            if (topic.your_mean != null){
                txtYourMean.setText( topic.your_mean.trim());
                txtYourMean.setVisibility(View.VISIBLE);
            }else {
                txtYourMean.setVisibility(View.GONE);
            }
            // The category id indexes array_category, and the group name comes from the Catelog
            // table.
            txtCategory.setText("- "+getCategoryNameFromId(topic.category));
            txtGroup.setText(getString(R.string.group_name)+getGroupNameFromId(topic.group));
            if (topic.image != null && !topic.image.isEmpty()){
                // Remote links and local files load as they are; other names are relative to LINK_VIEW
                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/")){
                    Glide.with(this).load(topic.image).into(target);
                }else {
                    // A stored value such as "cat.jpg" loads Constant.LINK_VIEW followed by
                    // cat.jpg.
                    Glide.with(this).load(Constant.LINK_VIEW+topic.image).into(target);
                }
            }else {
                // With no stored image, the search task hides imgWord until it finishes.
                new DetailWordFragment.getData().execute(topic.name);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_word;
    }

    private String getCategoryNameFromId(int id) {
        // ids at or past the length of array_category give null.
        String[] arrayCategory = getResources().getStringArray(R.array.array_category);
        if (id < arrayCategory.length){
            return arrayCategory[id];
        }
        return null;
    }

    /**
     * Returns the name of the Catelog row with this id, or null when none matches. The cursor is
     * closed on both paths.
     */
    private String getGroupNameFromId(int id) {
        String query = "select name from Catelog where id = "+ id;
        Cursor cursor = Application.database.rawQuery(query,null);
        if (cursor.moveToFirst()){
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        cursor.close();
        return null;
    }

    /**
     * Unlike the activity's target, a successful load also makes imgWord visible and hides the
     * error text, which undoes an earlier failure.
     */
    SimpleTarget target = new SimpleTarget() {
        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            Drawable drawable = (Drawable) resource;
            if (drawable != null) {
                imgWord.setImageDrawable(drawable);
                imgWord.setVisibility(View.VISIBLE);
                txtError.setVisibility(View.GONE);
            }
        }
        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            imgWord.setVisibility(View.GONE);
            txtError.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Image search for a word with no stored picture. onPreExecute hides imgWord, and
     * doInBackground returns a URL or an empty string. onPostExecute then shows and saves the
     * picture, or shows the error text.
     */
    class getData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            imgWord.setVisibility(View.GONE);
        }
        @Override
        protected String doInBackground(String... params) {
            // Takes the first image found in the image search results for the word
            Document doc;
            String name = params[0];
            String imgUrl = "";
            try {
                // The word is URL-encoded as UTF-8, so "ice cream" is sent as ice+cream.
                String url="https://www.google.com.vn/search?q="+URLEncoder.encode(name, "UTF-8")+"&source=lnms&tbm=isch&sa=X&ved=0ahUKEwir5YKBheXWAhXBMo8KHS2rAj4Q_AUICigB&biw=1211&bih=644";
                doc = Jsoup.connect(url).get();
                // Takes data-src from the first jsname anchor whose inner HTML mentions data-src.
                // No match, or an IOException, leaves the empty string.
                Elements lstImage = doc.select("a[jsname]");
                for (Element e : lstImage) {
                    if (e.html().contains("data-src")) {
                        imgUrl = e.select("img[data-src]").attr("data-src");
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return imgUrl;
        }
        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }
        @Override
        protected void onPostExecute(String link) {
            super.onPostExecute(link);
            // A null imgWord means the bindings were cleared before the search returned, so the
            // result is dropped.
            if (imgWord != null){
                if (!link.equals("")){
                    imgWord.setVisibility(View.VISIBLE);
                    txtError.setVisibility(View.GONE);
                    Glide.with(DetailWordFragment.this)
                            .load(link)
                            .centerCrop()
                            .into(imgWord);
                    // Stores the link on the row of the topic field (not the Topic passed to
                    // updateData), so later displays of that word load it directly.
                    updateImage(link);
                }else {
                    imgWord.setVisibility(View.GONE);
                    txtError.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Writes the link into the image column of the MyWord row whose id matches the topic field,
     * passed as a bound argument.
     */
    void updateImage(String link){
        ContentValues contentValues = new ContentValues();
        contentValues.put("image",link);
        Application.database.update("MyWord",contentValues," id = ? ",new String[]{topic.id+""});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // work() makes a new engine for each view, so each one is shut down with its view.
        textToSpeech.shutdown();
    }

}
