/*
 * Shows one saved word from the MyWord table. onResume reads the word id from the launching
 * intent, loads that row into a Topic and fills the name, spelling, example, meaning, category and
 * group views from it. The picture comes from the stored image link, loaded through Glide into a
 * shared target. When no link is stored, a background task scrapes the first result of an image
 * search and writes the found link back to the row, so later visits skip the search. The topic
 * field, set on each resume, is what the edit checkbox, the sound checkbox and updateImage read. A
 * text-to-speech engine made in onCreate speaks the word and is shut down in onDestroy.
 */
package com.pelneto.sample.ui.detail;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.add_word.NewWordActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailWordActivity extends BaseActivity {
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
    @BindView(R.id.cb_update)
    CheckBox cbUpdate;
    @BindView(R.id.txt_name_word)
    TextView txtNameWord;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.txt_category)
    TextView txtCategory;
    @BindView(R.id.layout_mean_of_example)
    LinearLayout layoutMeanOfExample;
    @BindView(R.id.layout_example)
    LinearLayout layoutExample;

    /**
     * Null until onResume loads it, and still null when no MyWord row has the requested id; the
     * checkbox listeners and updateImage read it.
     */
    private Topic topic = null;
    public static int REQUEST_CODE = 66 ;
    /**
     * Result code handed to setResult when the screen is left by the back arrow or the back key.
     */
    public static int RESULT_CODE = 44 ;
    @BindView(R.id.cb_sound)
    CheckBox cbSound;
    @BindView(R.id.txt_group)
    TextView txtGroup;
    private TextToSpeech textToSpeech;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_word);
        // Loads a fixed asset picture as the blurred header background. It is resized to 200x350
        // and centre-cropped before blurring, with white shown while loading and the black overlay
        // colour on error.
        Uri uri = Uri.fromFile(new File("//android_asset/raw/" + "ic_back.png"));
        Picasso.with(this)
                .load(uri)
                .placeholder(R.color.white)
                .error(R.color.black_overlay)
                .resize(200, 350)
                .centerCrop()
                .transform(new BlurTransformation(this))
                .into(imgView);
        // The engine starts asynchronously, and the UK locale is applied only when onInit reports
        // a status other than ERROR.
        this.textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });

        // Any change of this checkbox, to checked or to unchecked, opens NewWordActivity with the
        // current Topic as a parcelable extra under Constant.TOPIC.
        cbUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent intent = new Intent(DetailWordActivity.this,NewWordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constant.TOPIC,topic);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Every toggle speaks the word name with QUEUE_FLUSH, which drops anything still queued.
        // The null check covers an id that matched no row.
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (topic!= null){
                    textToSpeech.speak(topic.name, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up edits made in the screen that the edit checkbox
        // opens. A missing extra gives -1; if no row has that id, topic is null and initControl
        // changes nothing.
        topic = getTopicFromId(getIntent().getIntExtra(Constant.TOPIC_ID,-1));
        initControl(topic);
    }

    /**
     * Builds a Topic from the first MyWord row with this id, or returns null when the query yields
     * no row. favourite is true for any stored value above 0.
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
        cursor.close();
        return topic;
    }

    private void initControl(Topic topic) {
        if (topic != null){
            txtNameWord.setText(topic.name.trim());
            // Wraps the trimmed spelling in slashes, so " help " shows as /help/. A null or empty
            // spelling gives empty text, while the view is still made visible.
            txtSpell.setText(topic.spell != null && !topic.spell.isEmpty()? '/'+topic.spell.trim() + '/':"");
            txtSpell.setVisibility(View.VISIBLE);
            // The example and its meaning are shown or hidden separately, each only when its own
            // text is non-empty.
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
            txtMean.setText(topic.mean);
            // The category id indexes the array_category resource, and the group id is looked up
            // by name in the Catelog table.
            txtCategory.setText("- "+getCategoryNameFromId(topic.category));
            txtGroup.setText(getString(R.string.group_name)+getGroupNameFromId(topic.group));
            // A stored link goes straight to target; with no link the search task runs, then shows
            // and stores what it finds.
            if (topic.image != null && !topic.image.isEmpty()){
                Glide.with(this).load(topic.image).into(target);
            }else {
                new DetailWordActivity.getData().execute(topic.name);
            }
        }
    }

    @OnClick(R.id.img_left)
    public void onFinshiActivity(View view){
        setResult(RESULT_CODE);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_CODE);
        finish();
        super.onBackPressed();
    }

    private String getCategoryNameFromId(int id) {
        // The id is used directly as an index into the array; ids at or past its length give null.
        String[] arrayCategory = getResources().getStringArray(R.array.array_category);
        if (id < arrayCategory.length){
            return arrayCategory[id];
        }
        return null;
    }

    /**
     * Returns the name column of the Catelog row with this id, or null when none matches. The
     * cursor is closed on both paths.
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
     * Shared Glide target for stored links. On success it sets the drawable on imgWord; on failure
     * it hides imgWord and shows the error text in its place.
     */
    SimpleTarget target = new SimpleTarget() {
        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            Drawable drawable = (Drawable) resource;
            if (drawable != null) {
                imgWord.setImageDrawable(drawable);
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
     * Background image search for a word with no stored picture. onPreExecute hides imgWord, and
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
                // The word is URL-encoded as UTF-8 into the query, so "ice cream" becomes
                // ice+cream.
                String url="https://www.google.com.vn/search?q="+URLEncoder.encode(name, "UTF-8")+"&source=lnms&tbm=isch&sa=X&ved=0ahUKEwir5YKBheXWAhXBMo8KHS2rAj4Q_AUICigB&biw=1211&bih=644";
                doc = Jsoup.connect(url).get();
                // Takes data-src from the first anchor with a jsname attribute whose inner HTML
                // mentions data-src. If none matches, or the request throws IOException, the empty
                // string is returned.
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
            // If the view bindings were cleared before the search returned, imgWord is null and
            // the result is dropped.
            if (imgWord != null){
                if (!link.equals("")){
                    imgWord.setVisibility(View.VISIBLE);
                    txtError.setVisibility(View.GONE);
                    Glide.with(DetailWordActivity.this)
                            .load(link)
                            .centerCrop()
                            .into(imgWord);
                    // Saving the link makes later visits load it through target instead of
                    // searching again.
                    updateImage(link);
                }else {
                    imgWord.setVisibility(View.GONE);
                    txtError.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Writes the link into the image column of the MyWord row whose id matches the current topic,
     * passed as a bound argument. topic must be non-null here.
     */
    void updateImage(String link){
        ContentValues contentValues = new ContentValues();
        contentValues.put("image",link);
        Application.database.update("MyWord",contentValues," id = ? ",new String[]{topic.id+""});
    }

    @Override
    protected void onDestroy() {
        // Frees the speech engine created in onCreate.
        textToSpeech.shutdown();
        super.onDestroy();
    }

}
