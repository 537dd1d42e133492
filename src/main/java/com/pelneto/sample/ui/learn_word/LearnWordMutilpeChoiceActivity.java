/*
 * Runs a multiple-choice vocabulary quiz over a list of topics passed in the launching intent.
 * onCreate loads a blurred background image and starts a text-to-speech engine. It shuffles the
 * topics, cuts them into pages whose size depends on screen height, and then builds the pager. The
 * pager listener keeps the current index, the progress bar and the "n/total" counter in step with
 * the page on screen. The answer button asks the fragment on screen to grade itself. The sound
 * checkbox is saved to preferences, and the speech engine is shut down with the activity.
 */
package com.pelneto.sample.ui.learn_word;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.model.MultipleChoice;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.model.Word;
import com.pelneto.sample.ui.learn_word.adapter.MyPagerMutilpeChoiceAdapter;
import com.pelneto.sample.ui.learn_word.fragment.ItemMutilpeChoiceFragment;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.apache.commons.collections4.ListUtils;

/**
 * Todo: xử lí activity "học Trắc nghiệm"
 */
public class LearnWordMutilpeChoiceActivity extends BaseActivity {
    @BindView(R.id.vpPager)
    ViewPager vpPager;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.progressBar1)
    RoundCornerProgressBar progressBar;
    @BindView(R.id.cb_sound)
    CheckBox cbSound;
    @BindView(R.id.cb_learn)
    CheckBox cbLearn;
    /**
     * One entry per pager page, each holding a consecutive slice of the shuffled topics; rebuilt
     * by generateWord and left empty when no topics arrive or there are fewer than ten.
     */
    private List<MultipleChoice> multipleChoiceList = new ArrayList<>();

    private MultipleChoice word = null;
    private TextToSpeech textToSpeech;
    /**
     * Index of the page on screen. It starts at 0 to match the pager's initial page and is read by
     * onResult.
     */
    private int mPosition = 0;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.cb_detail)
    CheckBox cbDetail;
    /**
     * The shuffled topic list, also handed to the pager adapter; it stays null when the intent
     * carries no topic list.
     */
    private List<Topic> topics;

    /**
     * Returns the engine created in onCreate; it is null before onCreate runs and shut down after
     * onDestroy.
     */
    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    /**
     * Created in setupViewPager, which onCreate always calls, so onResult can rely on it.
     */
    private FragmentPagerAdapter adapterViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_mean_mutilpe_choice);
        // Picasso shows white while loading and a dark overlay if the file fails. It resizes the
        // image to 200x350, center-crops it, blurs it and puts it in the background view.
        Uri uri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));
        Picasso.with(this)
                .load(uri)
                .placeholder(R.color.white)
                .error(R.color.black_overlay)
                .resize(200, 350)
                .centerCrop()
                .transform(new BlurTransformation(this))
                .into(imgView);
        // Initialisation is asynchronous. The UK English language is applied only in the callback,
        // and only when the engine did not report an error.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });
        // Launching without extras throws here. A missing TOPIC list skips generateWord, and the
        // pager stays empty.
        List<Topic> topics = getIntent().getExtras().getParcelableArrayList(Constant.TOPIC);
        if (topics != null) {
            generateWord(topics);
        }
        setupViewPager();

        // The stored state is applied before the listener is attached, so restoring it does not
        // write the same value back to preferences.
        cbSound.setChecked(SharePreUtils.isSoundVoca(this));
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharePreUtils.setSoundVoca(LearnWordMutilpeChoiceActivity.this, b);
            }
        });
        cbLearn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        cbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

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
     * Writes the word's favourite flag to the MyWord row with the word's id, then picks the
     * "learned" or "not learned" toast from that same flag.
     */
    private void updateFavourite(Word word) {
        ContentValues value = new ContentValues();
        value.put("favourite", word.favourite);
        long ret = Application.database.update("MyWord", value, " id = ? ", new String[]{"" + word.id});
        if (ret != -1) {
            if (word.favourite)
                CommonUtil.showToast(this, getString(R.string.word_learn));
            else
                CommonUtil.showToast(this, getString(R.string.word_not_learn));
        }
    }

    /**
     * Replaces the pages built from a topic list; the caller must pass a non-null list.
     */
    private void generateWord(List<Topic> listLearn) {
        topics = listLearn;
        // Shuffles in place. Because topics and listLearn are the same list, the partition below
        // sees the shuffled order.
        Collections.shuffle(topics);

        multipleChoiceList = new ArrayList<>();

        // With fewer than 10 topics no page is built. A one-button dialog is shown, and confirming
        // it finishes the activity. setupViewPager still runs, on the empty list.
        if (topics.size() >= 10) {
            // One row is taken as 100 dp tall. The number of rows that fit on the screen becomes
            // the number of topics per page.
            float rowDp = 100;
            float density = getResources().getDisplayMetrics().density;
            int rowHeight = (int) (rowDp * density);
            // Example: density 2.0 gives rowHeight 200 px, and a 1920 px screen gives count 9.
            // Twelve topics then split into pages of 9 and 3. The division truncates, and
            // partition needs count above zero.
            int count = CommonUtil.getScreenHeight(this) / rowHeight;
            List<List<Topic>> output = ListUtils.partition(listLearn, count);
            for (int i = 0; i < output.size(); i++) {
                MultipleChoice mp = new MultipleChoice();
                mp.topicList = output.get(i);
                multipleChoiceList.add(mp);
            }
        } else {
            // The dialog is only shown here; the activity keeps running, with an empty pager,
            // until the user confirms.
            DialogFactory.showOneButtonDialog(LearnWordMutilpeChoiceActivity.this, getString(R.string.learning_vocabulary),
                    getString(R.string.learning_vocabulary_message),
                    getString(R.string.yes), new DialogListener() {
                        @Override
                        public void isActionYes(boolean b) {
                            LearnWordMutilpeChoiceActivity.this.finish();
                        }
                    });
        }
    }

    /**
     * Builds a Topic for each MyWord row whose favourite column is 1, in ascending id order.
     * Column indexes are looked up by name for every row.
     */
    private List<Topic> getWordFrom600() {
        List<Topic> topicList = new ArrayList<>();
        String sql = "select * from MyWord where favourite = 1  order by id asc";
        Cursor cursor = Application.database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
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
            // Any positive stored value counts as favourite, not only 1.
            boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0 ? true : false;

            Topic topic = new Topic(id, name, mean, your_mean, spell,
                    group, example1, mean_exmaple1, example2, mean_example2,
                    favourite, image, category);
            topicList.add(topic);
        }
        return topicList;
    }


    private void setupViewPager() {
        // The maximum is the page count, so progress n of max shows how far through the pages the
        // user is.
        progressBar.setMax(multipleChoiceList.size());
        // Stretches the bar vertically to three times its layout height.
        progressBar.setScaleY(3);
        adapterViewPager = new MyPagerMutilpeChoiceAdapter(getSupportFragmentManager(), multipleChoiceList, topics);
        vpPager.setAdapter(adapterViewPager);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // The index is zero-based, so page 0 shows progress 1 and the last page fills the
                // bar.
                progressBar.setProgress(position + 1);
                SharePreUtils.isSoundVoca(LearnWordMutilpeChoiceActivity.this);
                word = multipleChoiceList.get(position);
                // Example: the second of three pages shows "2/3".
                tvNumber.setText((position + 1) + "/" + multipleChoiceList.size());

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // ViewPager does not report the initial page through onPageSelected, so page one is set
        // here.
        tvNumber.setText("1/" + multipleChoiceList.size());
        progressBar.setProgress(1);
    }

    @OnClick(R.id.txt_back)
    public void onBack(View v) {
        // Closes the quiz without asking the user to confirm.
        finish();
    }

    @OnClick(R.id.txt_spell)
    public void onResult(View v) {
        // With no page (no topic list given) there is nothing to check.
        if (multipleChoiceList.isEmpty()) {
            return;
        }
        // instantiateItem hands back the page on screen (getItem would build a new, unattached one).
        ItemMutilpeChoiceFragment frm = (ItemMutilpeChoiceFragment) adapterViewPager.instantiateItem(vpPager, mPosition);
        // instantiateItem may open a fragment transaction; finishUpdate commits it, as the pager
        // itself does after instantiating.
        adapterViewPager.finishUpdate(vpPager);
        // The fragment grades the answers on its own page; the activity keeps no score.
        frm.checkResult();
    }

}
