/*
 * Runs an image quiz in which each topic from the intent becomes a Word, with its picture link in
 * name and its correct word put in one of four random answer slots. The other three slots are
 * filled from other topics. generateWord builds wordList, and setupViewPager hands that list to
 * MyPagerImageType2Adapter. The shared word field follows the selected page, and the counter,
 * progress bar and three checkboxes act on it. The learn box flips the word's favourite flag in
 * the MyWord table, the sound box speaks it, and the detail box opens DetailActivity.
 * isFinishQuestion and indexNotAnswer read each word's yourAnswer.
 */
package com.pelneto.sample.ui.learn_word;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.model.Word;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.learn_word.adapter.MyPagerImageType2Adapter;
import com.pelneto.sample.ui.learn_word.fragment.ItemImageType2Fragment;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class LearnWordByImageType2Activity extends BaseActivity {
    @BindView(R.id.fab_previous)
    public FloatingActionButton fabPrevious;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.progressBar1)
    RoundCornerProgressBar progressBar;
    @BindView(R.id.img_learn_again)
    public ImageView imgLearnAgain;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.ad_view)
    AdView mAdView;
    @BindView(R.id.vpPager)
    ViewPager vpPager;
    /**
     * Created in setupViewPager over wordList; the pager shows one fragment page per Word.
     */
    private FragmentPagerAdapter adapterViewPager;
    /**
     * A single listener instance, so it can be detached and reattached around every programmatic
     * setChecked on the learn box.
     */
    private OnCheckChange onCheckChange;
    /**
     * Index of the last page reported by onPageSelected; it stays 0 until the user changes page.
     */
    public int mPosition;
    private TextToSpeech textToSpeech;
    @BindView(R.id.cb_learn)
    CheckBox cbLearn;
    @BindView(R.id.cb_sound)
    CheckBox cbSound;
    @BindView(R.id.cb_detail)
    CheckBox cbDetail;

    /**
     * The Word on the current page. It stays null when no words were built, so every checkbox
     * listener checks it before acting.
     */
    private Word word = null;
    /**
     * One Word per topic, in the order of the shuffled topic list; it stays empty when fewer than
     * 10 topics arrive.
     */
    public List<Word> wordList = new ArrayList<>();

    /**
     * Working pool for the wrong answers. It is refilled from the full shuffled list before each
     * word so that every word draws from all other topics.
     */
    List<Topic> listAdd;
    /**
     * Returns the engine created in onCreate; it is null before onCreate has run.
     */
    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_image_type2);
        // The background is loaded from this path, resized to 200x350, center-cropped and blurred.
        // White shows while it loads and the black overlay color shows if it fails.
        Uri imageUri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));

        Picasso.with(this)
                .load(imageUri)
                .placeholder(R.color.white)
                .error(R.color.black_overlay)
                .resize(200, 350)
                .centerCrop()
                .transform(new BlurTransformation(this))
                .into(imgView);

        // The ads SDK is initialized with the app id string before the banner's request is built
        // and loaded.
        MobileAds.initialize(this, getString(R.string.id_admod));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        onCheckChange = new OnCheckChange();
        // Locale.UK is set only when initialization does not report ERROR; otherwise no language
        // is set on the engine.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status != TextToSpeech.ERROR){
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });


        // When the TOPIC extra is absent, wordList stays empty. setupViewPager still runs, which
        // leaves the pager without pages and the progress maximum at 0.
        List<Topic> topics = getIntent().getExtras().getParcelableArrayList(Constant.TOPIC);
        if (topics != null ){
            generateWord(topics);
        }

        setupViewPager();
        // The saved preference is applied before the listener is attached, so restoring the state
        // does not trigger speech.
        cbSound.setChecked(SharePreUtils.isSoundVoca(this));
        // Speaks on every toggle, whether the box becomes checked or unchecked. QUEUE_FLUSH drops
        // any utterance still playing.
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In this mode name holds the image link and mean the English word.
                if (word != null) {
                    textToSpeech.speak(word.mean, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });

        // Every toggle, on or off, opens the detail screen and passes the current word's id under
        // TOPIC_ID.
        cbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (word != null) {
                    Intent intent = new Intent(LearnWordByImageType2Activity.this, DetailActivity.class);
                    intent.putExtra(Constant.TOPIC_ID, word.id);
                    startActivity(intent);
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
     * Flips word.favourite instead of copying isChecked, so it relies on the box matching the
     * flag. setupViewPager keeps them matched by setting the box only while this listener is
     * detached.
     */
    class OnCheckChange implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (word != null) {
                word.favourite = !word.favourite;
                updateFavourite(word);
            }
        }
    }

    /**
     * Writes the new favourite flag to the row in table "MyWord" whose id matches the word. The
     * toast text depends on whether the word is now marked or unmarked.
     */
    private void updateFavourite(Word word){
        ContentValues args = new ContentValues();
        args.put("favourite", word.favourite);
        // The id is bound as a string argument. The toast is shown only when the update result is
        // not -1.
        long idU= Application.database.update("MyWord", args, " id = ? " , new String[]{""+ word.id});
        if (idU != -1){
            if (word.favourite){
                CommonUtil.showToast(LearnWordByImageType2Activity.this, "\""+word.mean+"\" "+getString(R.string.word_learn));
            } else {
                CommonUtil.showToast(LearnWordByImageType2Activity.this, "\""+word.mean+"\" "+getString(R.string.word_not_learn));
            }
        }
    }

    /**
     * Shuffles the caller's list in place, so both the quiz order and the answer pool follow one
     * random order. With fewer than 10 topics no words are built; instead a one-button dialog is
     * shown, and confirming it finishes the activity.
     */
    private void generateWord(List<Topic> list){
        Collections.shuffle(list);
        listAdd = new ArrayList<>();
        listAdd.addAll(list);
        if (list.size() >= 10){
            for (final Topic topic : list){
                final Word word = new Word();
                word.id = topic.id;
                if (!topic.image.contains("http")  &&  !topic.image.contains("/storage/emulated/0/")) {
                    word.name = Constant.LINK_VIEW + topic.image;
                } else {
                    word.name = topic.image;
                }

                word.spell = topic.spell;
                // The correct answer is the topic's name, the same text stored in mean and spoken
                // by the sound checkbox.
                word.mean = topic.name;
                word.favourite = topic.favourite;
                word.mean2 = topic.getCorrectMean();

                // Put the correct answer in a random slot, fill the others from the remaining topics
                Random rand = new Random();
                // The value 0 to 3 selects answer1 to answer4 for the correct name. For example, 2
                // puts the name and id in answer3/id3, then fills answer2, answer1 and answer4
                // from the pool in that order.
                int random = rand.nextInt(4);
                switch (random){
                    case 0:
                        word.answer1 = topic.name;
                        word.id1 = topic.id;
                        // Removing the topic itself first keeps the correct answer out of the pool
                        // that the wrong answers are drawn from.
                        listAdd.remove(topic);
                        // Each listener removes the topic it receives from listAdd, and listAdd is
                        // the list passed to the next getRandomAnswer call. The three wrong
                        // answers of one word therefore come from a shrinking list.
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer2 = topic.name;
                                word.id2 = topic.id;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer3 = topic.name;
                                word.id3 = topic.id;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer4 = topic.name;
                                word.id4 = topic.id;
                                listAdd.remove(topic);
                            }
                        });

                        break;
                    case 1:
                        word.answer2 = topic.name;
                        word.id2 = topic.id;
                        listAdd.remove(topic);
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer1 = topic.name;
                                word.id1 = topic.id;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer3 = topic.name;
                                word.id3 = topic.id;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer4 = topic.name;
                                word.id4 = topic.id;
                                listAdd.remove(topic);
                            }
                        });


                        break;
                    case 2:
                        word.answer3 = topic.name;
                        word.id3 = topic.id;
                        listAdd.remove(topic);

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer2 = topic.name;
                                word.id2 = topic.id;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer1 = topic.name;
                                word.id1 = topic.id;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer4 = topic.name;
                                word.id4 = topic.id;
                                listAdd.remove(topic);
                            }
                        });
                        break;
                    case 3:
                        word.answer4 = topic.name;
                        word.id4 = topic.id;
                        listAdd.remove(topic);
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer1 = topic.name;
                                word.id1 = topic.id;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer2 = topic.name;
                                word.id2 = topic.id;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer3 = topic.name;
                                word.id3 = topic.id;
                                listAdd.remove(topic);
                            }
                        });
                        break;
                }

                // After the word is stored, the pool is reset to the full shuffled list, including
                // the topics just used, ready for the next word.
                wordList.add(word);
                listAdd.clear();
                listAdd.addAll(list);
            }



            // The first word becomes current here because setupViewPager shows the first page's
            // state from this field.
            this.word = wordList.get(0);
        } else {
            DialogFactory.showOneButtonDialog(LearnWordByImageType2Activity.this, getString(R.string.learning_vocabulary), getString(R.string.learning_vocabulary_message), getString(R.string.yes), new DialogListener() {
                @Override
                public void isActionYes(boolean value) {
                    finish();
                }
            });
        }
    }

    /**
     * Reads every MyWord row whose favourite column is 1, in ascending id order, and builds a
     * Topic from its columns. A query with no matching rows returns an empty list.
     */
    private List<Topic> getWordFrom600(){
        List<Topic> list = new ArrayList<>();
        String query = "select * from MyWord" + " where favourite = 1 "  + " order by id asc";

        Cursor cursor = Application.database.rawQuery(query, null);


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
            // The flag is stored as an integer, so any value above 0 counts as favourite. This
            // matches the 1 written by updateFavourite.
            boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;

            Topic topic = new Topic(id, name, mean, your_mean, spell, group, example1, mean_exmaple1, example2, mean_example2, favourite, image, category);
            list.add(topic);
        }

        return list;
    }


    private void setupViewPager(){
        // The maximum equals the word count, and the progress is the 1-based page number. With 12
        // words, page index 2 gives progress 3 and the label "3/12".
        progressBar.setMax(wordList.size());
        // Stretches the bar to three times its height.
        progressBar.setScaleY(3f);
        adapterViewPager = new MyPagerImageType2Adapter(getSupportFragmentManager(), wordList);
        vpPager.setAdapter(adapterViewPager);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page changes move the shared word field, so the checkbox listeners act on the
                // page now on screen.
                mPosition = position;
                progressBar.setProgress(position +1);
                SharePreUtils.isSoundVoca(LearnWordByImageType2Activity.this);
                word = wordList.get(position);
                Log.e("Suong ", word.name + " - " + word.mean);
                tvNumber.setText((position+1) +"/"+wordList.size());
                // The listener is detached while the box is set to the new word's flag. Otherwise
                // the programmatic change would flip the flag and write it to the database.
                cbLearn.setOnCheckedChangeListener(null);
                cbLearn.setChecked(word.favourite);
                cbLearn.setOnCheckedChangeListener(onCheckChange);
            }
        });
        // Sets up the first page's counter, progress and learn box directly; this is skipped when
        // no words were built.
        if (word != null) {
            cbLearn.setOnCheckedChangeListener(null);
            cbLearn.setChecked(word.favourite);
            cbLearn.setOnCheckedChangeListener(onCheckChange);
            tvNumber.setText("1/"+wordList.size());
            progressBar.setProgress(1);
        }
    }

    @OnClick(R.id.img_back)
    public void onBack(View v){
        finish();
    }

    /**
     * Counts the words that have a yourAnswer. An empty list gives 0 == 0, so it reports finished.
     */
    public boolean isFinishQuestion(){
        int count = 0;
        for (Word word: wordList){
            if (word.yourAnswer != null) count++;
        }
        return (count == wordList.size());
    }

    /**
     * Returns the index of the first word without a yourAnswer. It returns -1 when every word is
     * answered or the list is empty.
     */
    public int indexNotAnswer(){
        for (int i = 0; i < wordList.size(); i++){
            if (wordList.get(i).yourAnswer == null) {
                return i;
            }
        }
        return -1;
    }

    @OnClick({R.id.fab_previous, R.id.img_learn_again})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.fab_previous:
                // Jumps to the first unanswered page and then hides the button.
                vpPager.setCurrentItem(indexNotAnswer());
                fabPrevious.setVisibility(View.GONE);
                break;
            case R.id.img_learn_again:
                // Finishes with ItemImageType2Fragment.RESULT_CODE, unlike onBack, which finishes
                // without setting a result. This lets the caller tell the two exits apart.
                setResult(ItemImageType2Fragment.RESULT_CODE);
                finish();
                break;
        }
    }

}
