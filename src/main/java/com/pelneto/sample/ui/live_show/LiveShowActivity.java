/*
 * Shows a list of Topic words one per page in a ViewPager, starting at a position given in the
 * Intent, with a progress bar and an "n/total" counter that follow the current page. The current
 * word is kept in word and mPosition, which are set on each page selection and once during setup
 * for the first page. The learn checkbox flips that word's favourite flag and writes it to the
 * MyWord table, the sound checkbox speaks its name through TextToSpeech, and the detail checkbox
 * opens NewWordActivity for it. An edited Topic sent back from that screen replaces the list entry
 * at mPosition, and leaving through back or img_back returns mPosition to the caller.
 */
package com.pelneto.sample.ui.live_show;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.add_word.AddWordActivity;
import com.pelneto.sample.ui.add_word.NewWordActivity;
import com.pelneto.sample.ui.live_show.adapter.LiveShowAdapter;
import com.pelneto.sample.ui.live_show.fragment.ItemLiveShowFragment;
import com.pelneto.sample.utils.CommonUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LiveShowActivity extends BaseActivity {

    public static int REQUEST_CODE = 89;
    /**
     * Set by finishActivity together with the last shown position under the POSITION key, so a
     * caller can match it in its onActivityResult.
     */
    public static int RESULT_CODE = 98;
    public static String POSITION = "position";

    @BindView(R.id.ad_view)
    AdView mAdView;
    @BindView(R.id.vpPager)
    ViewPager vpPager;
    /**
     * The Topic on the current page, or null until a page has been set up; every checkbox handler
     * does nothing while it is null.
     */
    private Topic word = null;

    private List<Topic> topicList = new ArrayList<>();
    /**
     * Index of the current page: it starts from the Intent's Constant.POSITION, changes on each
     * page selection, and chooses which list entry onActivityResult replaces.
     */
    private int mPosition = 0;

    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.progressBar1)
    RoundCornerProgressBar progressBar;

    @BindView(R.id.tv_number)
    TextView tvNumber;

    @BindView(R.id.cb_learn)
    CheckBox cbLearn;

    @BindView(R.id.cb_sound)
    CheckBox cbSound;

    @BindView(R.id.cb_detail)
    CheckBox cbDetail;

    /**
     * A single shared listener that is detached and then reattached around each setChecked made in
     * code, so showing a page's stored state does not count as a user toggle.
     */
    private OnCheckChange onCheckChange;
    private FragmentStatePagerAdapter adapterViewPager;
    private TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_show);

        final Uri imageUri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));
        Picasso.with(this).load(imageUri)
                .placeholder(R.color.white).
                error(R.color.black_overlay).resize(200, 350).centerCrop().transform(new BlurTransformation(this)).into(imgView);

        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Any status other than ERROR counts as ready, and only then is the voice set to
                // Locale.UK.
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });

        final Intent intent = getIntent();
        if (intent != null) {
            // The topics arrive as a parcelable list under Constant.TOPIC and are copied into
            // topicList, which the adapter and every position lookup read.
            List<Topic> topics = intent.getParcelableArrayListExtra(Constant.TOPIC);
            mPosition = intent.getIntExtra(Constant.POSITION, 0);
            topicList.addAll(topics);
        }
        // Made before setupViewPager, which attaches it for the first page shown.
        onCheckChange = new OnCheckChange();
        setupViewPager();

        // Init Admod
        MobileAds.initialize(LiveShowActivity.this, getString(R.string.id_admod));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Set Event
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null)
                    textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        // Either state change of cbDetail opens NewWordActivity with the current word; its reply
        // comes back in onActivityResult under AddWordActivity.REQUEST_CODE.
        cbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null) {
                    Intent intent = new Intent(LiveShowActivity.this, NewWordActivity.class);
                    intent.putExtra(Constant.TOPIC, word);
                    startActivityForResult(intent, AddWordActivity.REQUEST_CODE);
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The speech engine's service connection is released with the screen.
        textToSpeech.shutdown();
    }

    /**
     * Writes only the favourite column of the MyWord row whose id equals topic.id; when update
     * returns anything but -1, a toast shows the word in quotes followed by the learned or
     * not-learned text, picked by the new flag.
     */
    private void updateFavourite(Topic topic) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("favourite", topic.favourite);
        long result = Application.database.update("MyWord", contentValues, " id = ? ", new String[]{topic.id + ""});
        if (result != -1) {

            if (topic.favourite) {
                CommonUtil.showToast(this, "\"" + topic.name + "\" " + getString(R.string.word_learn));
            } else {
                CommonUtil.showToast(this, "\"" + topic.name + "\" " + getString(R.string.word_not_learn));
            }
        }
    }

    private void setupViewPager() {
        // The maximum is the topic count and progress is the page index plus one, so with 10
        // topics, page index 3 fills the bar to 4 of 10.
        progressBar.setMax(topicList.size());
        progressBar.setScaleY(3f);
        adapterViewPager = new LiveShowAdapter(getSupportFragmentManager(), topicList);
        vpPager.setAdapter(adapterViewPager);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions start at zero, so the bar and the counter show position + 1; for
                // example, index 0 of 5 reads "1/5".
                progressBar.setProgress(position + 1);
                word = topicList.get(position);
                mPosition = position;

                Log.e("Alex pos 1", mPosition + " - " + word.image);
                if (word != null) {
                    tvNumber.setText((position + 1) + "/" + topicList.size());
                    // Detaching before setChecked keeps the change from firing OnCheckChange,
                    // which would flip favourite again and write that to the database.
                    cbLearn.setOnCheckedChangeListener(null);
                    cbLearn.setChecked(word.favourite);
                    cbLearn.setOnCheckedChangeListener(onCheckChange);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Writes position into the catelog row with the given id about one second later, on
            // the background thread of a Timer created for each call.
            private void updatePosition(final int position, final int id) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("position", position);
                        Application.database.update("catelog", contentValues, " id = ?   ", new String[]{id + ""});

                    }
                }, 1000);
            }

        });

        // onPageSelected is not called for the page shown first (the position passed), so it is
        // set up here. With an empty list, word stays null and the checkbox handlers do nothing.
        if (topicList.size() > 0) {
            // false jumps straight to the saved page without the scroll animation.
            vpPager.setCurrentItem(mPosition, false);
            word = topicList.get(mPosition);
            tvNumber.setText((mPosition + 1) + "/" + topicList.size());
            progressBar.setProgress(mPosition + 1);
            cbLearn.setOnCheckedChangeListener(null);
            cbLearn.setChecked(word.favourite);
            cbLearn.setOnCheckedChangeListener(onCheckChange);
        }
    }

    /**
     * Hands mPosition back under POSITION with RESULT_CODE before closing, so the caller can
     * return to the last word viewed.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra(POSITION, mPosition);
        setResult(RESULT_CODE, intent);
        finish();
    }

    @OnClick(R.id.img_back)
    public void onBack(View view) {
        finishActivity();
    }

    /**
     * For each topic in order, fetches a Google image search page for its name with Jsoup and
     * publishes the first image source found together with the topic id; the returned link is the
     * one from the last topic that yielded one.
     */
    class getData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            String link = "";
            for (int i = 0; i < topicList.size(); i++) {
                Document doc;
                String url = "https://www.google.com.vn/search?q=" + topicList.get(i).name + "&source=lnms&tbm=isch&sa=X&ved=0ahUKEwir5YKBheXWAhXBMo8KHS2rAj4Q_AUICigB&biw=1211&bih=644";
                try {

                    doc = Jsoup.connect(url).get();
                    Elements links = doc.select("a[jsname]");
                    // Take the first result that carries an image source
                    for (Element e : links) {
                        // Only the first anchor whose markup holds data-src is used for each
                        // topic; a topic with no such anchor publishes nothing, and an IOException
                        // is printed and the loop goes on to the next topic.
                        if (e.html().contains("data-src")) {
                            link = e.select("img[data-src]").attr("data-src");
                            // Both values travel as strings to onProgressUpdate on the UI thread:
                            // the link first, then the id.
                            publishProgress(link, topicList.get(i).id + "");
                            break;
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return link;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            Log.e("Alex link", values[0]);
            // Jsoup's attr gives an empty string when no img carries data-src, and that case is
            // skipped so no stored image is overwritten with it.
            if (!values[0].isEmpty()) {
                updateImage(values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
        super.onBackPressed();
    }

    /**
     * Stores link in the image column of the MyWord row whose id matches the given id.
     */
    void updateImage(String link, String id) {
        Log.e("Alex ", link + "  - " + id);
        ContentValues contentValues = new ContentValues();
        contentValues.put("image", link);
        Application.database.update("MyWord", contentValues, " id = ? ", new String[]{id + ""});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to NewWordActivity that carries AddWordActivity.RESULT_CODE is handled; any
        // other pair of codes is ignored.
        if (requestCode == AddWordActivity.REQUEST_CODE && resultCode == AddWordActivity.RESULT_CODE) {
            ItemLiveShowFragment fragment = (ItemLiveShowFragment) adapterViewPager.getItem(mPosition);
            Topic topicNew = data.getParcelableExtra(Constant.TOPIC);
            if (topicNew != null && fragment != null) {
                // Removing and then adding at the same index replaces the entry in place and keeps
                // the list's size and order.
                topicList.remove(mPosition);
                topicList.add(mPosition, topicNew);
                // The page stays where it is, so no page change sets the current word.
                word = topicNew;
                adapterViewPager.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fills an ItemLiveShowFragment's views from a topic: spelling is wrapped in slashes, so a
     * spell of ab becomes /ab/, and spelling, example and example meaning each hide their view
     * when their text is empty.
     */
    private void updateData(ItemLiveShowFragment fragment, Topic topic) {
        fragment.getTxtName().setText(topic.name);
        fragment.getTxtMean().setText(topic.mean);
        fragment.getTxtYourMean().setText(topic.your_mean);
        fragment.getTxtCategory().setText("- " + fragment.getCategoryNameFromId(topic.category));
        if (topic.spell.isEmpty()) {
            fragment.getTxtSpell().setVisibility(View.GONE);
        } else {
            fragment.getTxtSpell().setText(!topic.spell.isEmpty() ? "/" + topic.spell + "/" : "");
            fragment.getTxtSpell().setVisibility(View.VISIBLE);
        }

        if (topic.example1.isEmpty()) {
            fragment.getLayoutExample().setVisibility(View.GONE);
        } else {
            fragment.getTxtExample().setText(topic.example1);
            fragment.getLayoutExample().setVisibility(View.VISIBLE);
        }

        if (topic.mean_exmaple1.isEmpty()) {
            fragment.getLayoutMeanExample().setVisibility(View.GONE);
        } else {
            fragment.getTxtMeanOfExample().setText(topic.mean_exmaple1);
            fragment.getLayoutMeanExample().setVisibility(View.VISIBLE);
        }
        // Glide loads topic.image, center-cropped, into the fragment's word image with this
        // activity as its context.
        Glide.with(LiveShowActivity.this).load(topic.image).centerCrop().into(fragment.getImgWord());
    }

    /**
     * Flips the current word's flag instead of copying the box's new state, so it relies on the
     * box having first been set to word.favourite, as page setup does.
     */
    class OnCheckChange implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (word != null) {
                word.favourite = !word.favourite;
                updateFavourite(word);
            }
        }
    }
}
