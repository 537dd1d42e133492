/*
 * Shows one saved word on a pager page, filling text views from the Topic passed in the fragment's
 * arguments and hiding each section whose value is null or empty. The word's image loads through
 * Glide into a shared target when a stored path exists. When no path is stored, a background task
 * searches an image results page by the word's name and shows the first image URL found. It then
 * writes that URL back to the MyWord table, so the next display loads it directly.
 */
package com.pelneto.sample.ui.live_show.fragment;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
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
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.model.Topic;

import java.io.IOException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ItemLiveShowFragment extends BaseFragment {

    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_example)
    TextView txtExample;
    @BindView(R.id.txt_mean_of_example)
    TextView txtMeanOfExample;
    @BindView(R.id.txt_spell)
    TextView txtSpell;
    @BindView(R.id.img_word)
    ImageView imgWord;
    @BindView(R.id.txt_mean)
    TextView txtMean;
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.txt_category)
    TextView txtCategory;
    @BindView(R.id.layout_mean_example)
    LinearLayout layoutMeanExample;
    @BindView(R.id.layout_example)
    LinearLayout layoutExample;
    @BindView(R.id.txt_your_mean)
    TextView txtYourMean;
    private TextToSpeech textToSpeech;

    public TextView getTxtName() {
        return txtName;
    }

    public TextView getTxtExample() {
        return txtExample;
    }

    public TextView getTxtMeanOfExample() {
        return txtMeanOfExample;
    }

    public TextView getTxtSpell() {
        return txtSpell;
    }

    public ImageView getImgWord() {
        return imgWord;
    }

    public TextView getTxtMean() {
        return txtMean;
    }

    public TextView getTxtYourMean() {
        return txtYourMean;
    }

    public TextView getTxtError() {
        return txtError;
    }

    public TextView getTxtCategory() {
        return txtCategory;
    }

    public LinearLayout getLayoutMeanExample() {
        return layoutMeanExample;
    }

    public LinearLayout getLayoutExample() {
        return layoutExample;
    }

    /**
     * Set in work() from the arguments, then read by initControl, updateImage and the background
     * task.
     */
    private Topic topic;

    /**
     * The topic goes in the arguments bundle as a Parcelable under Constant.WORD, so the framework
     * can restore it when it recreates the fragment.
     */
    public static ItemLiveShowFragment newInstance(int page, Topic word) {
        ItemLiveShowFragment fragmentFirst = new ItemLiveShowFragment();
        Bundle args = new Bundle();
        args.putParcelable(Constant.WORD, word);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_show_item;
    }

    @Override
    protected void work() {
        super.work();
        // Reads the topic before initControl. initControl does nothing when the topic is null or
        // the fragment has no activity.
        topic = getArguments().getParcelable(Constant.WORD);
        initControl();
    }

    private void initControl() {
        if (topic != null && getActivity() != null) {
            txtName.setText(topic.name);
            // A category id at or past the end of the category array gets null back from
            // getCategoryNameFromId.
            txtCategory.setText("- " + getCategoryNameFromId(topic.category));
            if (topic.mean != null && !topic.mean.isEmpty()) {
                txtMean.setText(topic.mean);
                txtMean.setVisibility(View.VISIBLE);
            } else {
                txtMean.setVisibility(View.GONE);
            }
            if (topic.your_mean != null && !topic.your_mean.isEmpty()) {
                txtYourMean.setText(topic.your_mean);
                txtYourMean.setVisibility(View.VISIBLE);
            } else {
                txtYourMean.setVisibility(View.GONE);
            }
            if (topic.spell != null && !topic.spell.isEmpty()) {
                // Wraps the spelling in slashes, so a spell of abc shows as /abc/.
                txtSpell.setText(!topic.spell.isEmpty() ? "/" + topic.spell + "/" : "");
                txtSpell.setVisibility(View.VISIBLE);
            } else {
                txtSpell.setVisibility(View.GONE);
            }
            // The example and its meaning toggle their enclosing layouts rather than the text
            // views, so each whole layout hides when its value is missing.
            if (topic.example1 != null && !topic.example1.isEmpty()) {
                txtExample.setText(topic.example1);
                layoutExample.setVisibility(View.VISIBLE);
            } else {
                layoutExample.setVisibility(View.GONE);
            }

            if (topic.mean_exmaple1 != null && !topic.mean_exmaple1.isEmpty()) {
                txtMeanOfExample.setText(topic.mean_exmaple1);
                layoutMeanExample.setVisibility(View.VISIBLE);
            } else {
                layoutMeanExample.setVisibility(View.GONE);
            }

            if (topic.image != null && !topic.image.isEmpty()) {
                // Values containing http or /storage/emulated/0/ load as given. Any other value is
                // treated as relative to Constant.LINK_VIEW, so cat.png loads from LINK_VIEW
                // followed by cat.png.
                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/")) {
                    Glide.with(this)
                            .load(topic.image)
                            .into(target);
                } else {
                    Glide.with(this)
                            .load(Constant.LINK_VIEW + topic.image)
                            .into(target);
                }
            } else {
                // No stored image: look one up by the word's name
                new getData().execute(topic.name);
            }


        }
    }

    @OnClick({R.id.txt_example, R.id.txt_mean_of_example})
    public void onClick(View v) {
    }

    private void isEnableControl(boolean value) {
        txtExample.setEnabled(value);
        txtMeanOfExample.setEnabled(value);
    }

    /**
     * Glide target shared by both stored-image loads above. The imgWord null checks cover a load
     * that finishes after the binding has set the views to null.
     */
    SimpleTarget target = new SimpleTarget() {
        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            Drawable drawable = (Drawable) resource;
            if (drawable != null && imgWord != null) {
                imgWord.setImageDrawable(drawable);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // A failed load hides the image and shows the error text instead.
            super.onLoadFailed(e, errorDrawable);
            if (imgWord != null) {
                imgWord.setVisibility(View.GONE);
                txtError.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Runs the image lookup off the main thread. The word's name goes into doInBackground, and the
     * found URL or an empty string comes back to onPostExecute on the main thread.
     */
    class getData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden while searching; onPostExecute shows it again only when a URL is found.
            imgWord.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            String key = params[0];
            String str = "";
            try {
                // The name is URL-encoded as UTF-8, so spaces and non-ASCII letters survive in the
                // query string.
                String url = "https://www.google.com.vn/search?q=" + URLEncoder.encode(String.valueOf(key), "UTF-8") + "&source=lnms&tbm=isch&sa=X&ved=0ahUKEwir5YKBheXWAhXBMo8KHS2rAj4Q_AUICigB&biw=1211&bih=644";
                Document document = Jsoup.connect(url).get();
                // Candidate results are the anchors that carry a jsname attribute in the fetched
                // page.
                Elements els = document.select("a[jsname]");
                // Take the first result link that carries a data-src image
                for (Element e : els) {
                    if (e.html().contains("data-src")) {
                        // Jsoup's attr yields an empty string when no element has the attribute,
                        // so the returned value is never null.
                        str = e.select("img[data-src]").attr("data-src");
                        return str;
                    }
                }
            } catch (IOException e) {
                // A network or parse failure is only printed, and the empty string then falls
                // through as "not found".
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // imgWord is null once the views are unbound, so a result arriving after that is
            // dropped.
            if (imgWord != null) {
                Log.e("Kira link", s);
                // s cannot be null here, since doInBackground starts from an empty string and attr
                // never returns null.
                if (!s.equals("")) {
                    imgWord.setVisibility(View.VISIBLE);
                    txtError.setVisibility(View.GONE);
                    Glide.with(getContext())
                            .load(s)
                            .centerCrop()
                            .into(imgWord);
                    // Persisting the URL means the next display of this word finds a non-empty
                    // image and loads it through Glide instead of searching again.
                    updateImage(s);
                } else {
                    imgWord.setVisibility(View.GONE);
                    txtError.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sets the image column of the MyWord row whose id matches topic.id. The id is passed as a
     * bound argument string rather than written into the where clause.
     */
    void updateImage(String s) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("image", s);
        Application.database.update("MyWord", contentValues, " id = ? ", new String[]{"" + topic.id});
    }

    /**
     * Maps a category id to its entry in R.array.array_category. For example, id 2 in a five-entry
     * array gives the third entry, and id 5 gives null.
     */
    public String getCategoryNameFromId(int id) {
        String[] categories = getResources().getStringArray(R.array.array_category);
        return id < categories.length ? categories[id] : null ;
    }
}
