/*
 * Shows one word, read by id from the MyWord table using the id passed in the intent, over a
 * blurred background image. The loaded topic is put in a bundle shared by the two pager fragments,
 * so it must be loaded before setupViewPager runs. The sound checkbox speaks the word through
 * TextToSpeech, and the update checkbox opens NewWordActivity with the topic. When a result
 * arrives with this class's request and result codes, the topic is reloaded and pushed into both
 * fragments. The selected tab is saved to preferences, and RESULT_CODE is returned to the caller
 * on leaving.
 */
package com.pelneto.sample.ui.detail;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.add_word.EnglishMeanFragment;
import com.pelneto.sample.ui.add_word.NewWordActivity;
import com.pelneto.sample.ui.favourite.adapter.ViewPagerAdapter;
import com.pelneto.sample.utils.SharePreUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class DetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * onActivityResult needs both codes to match before it reloads. RESULT_CODE is also the result
     * this activity sets when it closes.
     */
    public static int REQUEST_CODE =73;
    public static int RESULT_CODE =37;

    @BindView(R.id.cb_update)
    CheckBox cbUpdate;
    @BindView(R.id.cb_sound)
    CheckBox cbSound;

    public ViewPagerAdapter adapter;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.tabs)
    public TabLayout tabLayout;

    @BindView(R.id.img_view)
    ImageView imgView;

    @BindView(R.id.txt_name_word)
    TextView txtNameWord;

    /**
     * Created in onCreate and shut down in onDestroy.
     */
    private TextToSpeech textToSpeech;

    public DetailWordFragment detailWordFragment;
    public EnglishMeanFragment englishMeanFragment;

    private Topic topic;

    private List<Category> categories;

    @BindView(R.id.ad_view)
    AdView  mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Uri imageUri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));
        // Picasso shows white while loading, then resizes to 200x350 with a center crop and blurs
        // the image. It shows the black overlay color if loading fails.
        Picasso.with(this)
                .load(imageUri)
                .placeholder(R.color.white)
                .error(R.color.black_overlay)
                .resize(200, 350).centerCrop()
                .transform(new BlurTransformation(this))
                .into(imgView);

        // The id defaults to -1 when the intent has no extra. getTopicFromId returns null when no
        // row matches.
        topic = getTopicFromId(getIntent().getIntExtra(Constant.TOPIC_ID, -1));
        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);
        // Registering the listener lets onPageSelected save the tab position on each page change.
        viewPager.setOnPageChangeListener(this);

        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // The UK locale is set only when the engine did not report an initialization
                // error.
                if (i != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });

        // This listener fires on every change of the checked state, checking or unchecking. Each
        // change starts NewWordActivity with the current topic.
        cbUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Intent intent = new Intent(DetailActivity.this, NewWordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constant.TOPIC, topic);
                intent.putExtras(bundle);
                startActivityForResult(intent, NewWordActivity.REQUEST_CODE);
            }
        });

        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (topic != null)
                    textToSpeech.speak(topic.name, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        MobileAds.initialize(this, getString(R.string.id_admod));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            // Both fragments are created in setupViewPager. The topic is read again from the
            // database with the same intent id, so changes saved there are shown.
            if(detailWordFragment != null && englishMeanFragment != null) {
                topic = getTopicFromId(getIntent().getIntExtra(Constant.TOPIC_ID, -1));
                detailWordFragment.updateData(topic);
                englishMeanFragment.updateWeView(topic.name);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including after returning from another screen, so the title
        // shows the current topic.
        txtNameWord.setText(topic.name.trim());
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        detailWordFragment = new DetailWordFragment();
        englishMeanFragment = new EnglishMeanFragment();
        Bundle bundle = new Bundle();
        // The same bundle instance goes to both fragments, so both start from the same topic.
        bundle.putParcelable(Constant.TOPIC, topic);
        detailWordFragment.setArguments(bundle);
        adapter.addFragment(detailWordFragment, getString(R.string.detail));
        englishMeanFragment.setArguments(bundle);
        adapter.addFragment(englishMeanFragment, getString(R.string.dictionary));
        viewPager.setAdapter(adapter);

        // A limit of 3 is above the two pages, so neither fragment is destroyed when it moves off
        // screen.
        viewPager.setOffscreenPageLimit(3);

    }

    private Topic getTopicFromId(final int id) {
        // The int id is appended to the query. For example, id 12 gives "... where id  = 12".
        String select = " select * from MyWord where id  = " + id;
        Cursor cursor = Application.database.rawQuery(select, null);
        // Only the first matching row is read. The cursor is closed on both the found path and the
        // not-found path.
        if (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String mean = cursor.getString(cursor.getColumnIndex("mean"));
            String yourMean = cursor.getString(cursor.getColumnIndex("your_mean"));
            String spell = cursor.getString(cursor.getColumnIndex("spell"));
            int groupID = cursor.getInt(cursor.getColumnIndex("groupID"));
            String example1 = cursor.getString(cursor.getColumnIndex("example1"));
            String meanExample1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
            String example2 = cursor.getString(cursor.getColumnIndex("example2"));
            String meanExample2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            int categoryID = cursor.getInt(cursor.getColumnIndex("category"));
            // Any stored value above 0 counts as favourite, for example 1 gives true and 0 gives
            // false.
            boolean isFavourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
            cursor.close();
            return new Topic(id, name, mean, yourMean, spell, groupID, example1, meanExample1, example2, meanExample2, isFavourite, image, categoryID);
        }
        cursor.close();
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Saves 0 for the detail tab and 1 for the dictionary tab, in the order they were added.
        SharePreUtils.saveCurentTabPosition(this, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @OnClick(R.id.back)
    public void onFinishActivity(View view) {
        // setResult must come before finish so that the caller receives RESULT_CODE.
        setResult(RESULT_CODE);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine created in onCreate before the activity is torn down.
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
