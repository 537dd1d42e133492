/*
 * Runs a multiple-choice vocabulary quiz over the topics passed in the launching intent. onCreate
 * shuffles them and turns each into a Word whose correct answer sits in one of four random slots,
 * with the other three slots filled from the remaining topics. It then pages through these Words
 * in a ViewPager. The field word holds the question on the current page, and the page listener
 * keeps it in step with the counter, the progress bar and the learned checkbox, which writes its
 * flag back to the MyWord table. Fewer than ten topics produce no questions, only a dialog that
 * closes the screen.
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
import com.pelneto.sample.ui.learn_word.adapter.MyPagerByMeanAdapter;
import com.pelneto.sample.ui.learn_word.fragment.ItemByMeanFragment;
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

public class LearnWordByMeanActivity extends BaseActivity {

    @BindView(R.id.cb_sound)
    CheckBox cbSound;

    @BindView(R.id.cb_learn)
    CheckBox cbLearn;

    @BindView(R.id.cb_detail)
    CheckBox cbDetail;

    @BindView(R.id.vpPager)
    ViewPager vpPager;

    @BindView(R.id.tv_number)
    TextView tvNumber;

    /**
     * One listener instance, re-attached to cbLearn after every programmatic setChecked so that
     * only user taps reach it.
     */
    private OnCheckChange onCheckChange;
    private FragmentPagerAdapter adapterViewPager;

    @BindView(R.id.img_view)
    ImageView imgView;

    @BindView(R.id.progressBar1)
    RoundCornerProgressBar progressBar;

    @BindView(R.id.ad_view)
    AdView mAdView;

    @BindView(R.id.fab_previous)
    public FloatingActionButton fabPrevious;

    @BindView(R.id.img_learn_again)
    public ImageView imgLearnAgain;

    private TextToSpeech textToSpeech;

    /**
     * Returns the engine created in onCreate; before onCreate runs it is null, and the UK locale
     * is applied only after onInit reports a status other than ERROR.
     */
    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_word);

        // A file URI is built for the background image and handed to Picasso below.
        Uri imageUri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));

        // The image is resized to 200x350, center-cropped and blurred before it fills imgView; a
        // white placeholder shows while it loads and a color resource shows if loading fails.
        Picasso.with(this)
                .load(imageUri)
                .placeholder(R.color.white)
                .error(R.color.black_overlay)
                .resize(200, 350)
                .centerCrop()
                .transform(new BlurTransformation(this))
                .into(imgView);

        // The ads SDK is initialized with the app id from resources before the banner requests its
        // first ad.
        MobileAds.initialize(this, getString(R.string.id_admod));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        onCheckChange = new OnCheckChange();

        // The engine starts asynchronously and reports through onInit; on an ERROR status the
        // language is left unset.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }
            }
        });

        // getExtras() must be non-null, so the caller has to start this screen with extras; a
        // missing topic list leaves wordList empty and word null.
        List<Topic> topics = getIntent().getExtras().getParcelableArrayList(Constant.TOPIC);
        if (topics != null) {
            generateWord(topics);
        }

        // Must come after generateWord, because setupViewPager sizes the progress bar from
        // wordList and fills in the first page from word.
        setupViewPager();

        // The stored preference is applied before the listener is attached, so restoring the box
        // does not write the same value back.
        cbSound.setChecked(SharePreUtils.isSoundVoca(this));

        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                SharePreUtils.setSoundVoca(LearnWordByMeanActivity.this, b);
            }
        });

        // Any change of cbDetail, checking or unchecking, opens DetailActivity for the current
        // word's id; nothing happens while word is null.
        cbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null) {
                    Intent intent = new Intent(LearnWordByMeanActivity.this, DetailActivity.class);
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

    // Toggles the "learned" flag of the current word and stores it
    class OnCheckChange implements CompoundButton.OnCheckedChangeListener {

        /**
         * The new flag comes from flipping word.favourite, not from b; the two agree because every
         * page change sets cbLearn from word.favourite with this listener detached.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (word != null) {
                word.favourite = !word.favourite;
                updateFavourite(word);
            }
        }
    }

    /**
     * Persists word.favourite to the MyWord row whose id equals word.id, then shows a toast with
     * the word's mean in quotes followed by the learned or not-learned message.
     */
    private void updateFavourite(Word word) {
        ContentValues values = new ContentValues();
        values.put("favourite", word.favourite);
        // The id is turned into a string for the single selection argument; the boolean goes in
        // through ContentValues.
        long re = Application.database.update("MyWord", values,
                " id = ? ",
                new String[]{word.id + ""});
        if (re != -1) {
            if (word.favourite) {
                CommonUtil.showToast(LearnWordByMeanActivity.this, "\"" + word.mean + "\" " + getString(R.string.word_learn));
            } else {
                CommonUtil.showToast(LearnWordByMeanActivity.this, "\"" + word.mean + "\" " + getString(R.string.word_not_learn));
            }
        }
    }

    /**
     * The question on the current page; set to the first Word by generateWord and replaced on each
     * page change.
     */
    private Word word = null;

    /**
     * Working pool of candidate topics for the wrong answers of one question; it is refilled from
     * the full list after each question.
     */
    List<Topic> listAdd;

    /**
     * One Word per topic, in shuffled order; a Word whose yourAnswer is null counts as unanswered.
     */
    public List<Word> wordList = new ArrayList<>();

    // Builds a question per topic: the correct answer goes to a random slot, the others are filled from the rest
    private void generateWord(List<Topic> list) {
        // The shuffle reorders the caller's list in place, and that order becomes the question
        // order.
        Collections.shuffle(list);
        listAdd = new ArrayList<>();
        listAdd.addAll(list);

        // Ten or more topics are required; below that no Word is built.
        if (list.size() >= 10) {
            for (final Topic t : list) {
                // name receives the topic's correct meaning, while mean and the four answers
                // receive topic names, so the choices are names offered for a meaning.
                final Word word = new Word();
                word.id = t.id;
                word.name = t.getCorrectMean();
                word.spell = t.spell;
                word.mean = t.name;
                word.favourite = t.favourite;

                // ra is 0..3 and picks the slot for the correct answer. For example, ra = 2 puts
                // t.name in answer3, and then answer2, answer1 and answer4 are filled from the
                // pool in that order.
                int ra = new Random().nextInt(4);
                switch (ra) {
                    case 0:
                        word.answer1 = t.name;
                        word.id1 = t.id;
                        // t leaves the pool first, so the correct topic cannot also be offered as
                        // a wrong answer.
                        listAdd.remove(t);
                        // Each callback removes its chosen topic from listAdd, which is the pool
                        // passed to the next getRandomAnswer call.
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
                        word.answer2 = t.name;
                        word.id2 = t.id;
                        listAdd.remove(t);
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
                        word.answer3 = t.name;
                        word.id3 = t.id;
                        listAdd.remove(t);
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
                        word.answer4 = t.name;
                        word.id4 = t.id;
                        listAdd.remove(t);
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

                // After the Word is stored, the pool is rebuilt from the whole list, so each
                // question draws its wrong answers from every topic except its own.
                wordList.add(word);
                listAdd.clear();
                listAdd.addAll(list);
            }
            // The first question becomes current here because setupViewPager initializes page one
            // from word.
            this.word = wordList.get(0);
        } else {
            // With fewer than ten topics, tapping the single button closes the activity.
            DialogFactory.showOneButtonDialog(this, getString(R.string.learning_vocabulary), getString(R.string.learning_vocabulary_message),
                    getString(R.string.yes), new DialogListener() {
                        @Override
                        public void isActionYes(boolean value) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Reads every topic row with favourite = 1, ordered by ascending id, into Topic objects; no
     * rows give an empty list.
     */
    private List<Topic> getWordFrom600() {
        List<Topic> topics = new ArrayList<>();
        String query = "select * from topic where favourite = 1  order by id asc";
        Cursor cursor = Application.database.rawQuery(query, null);
        Topic topic;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String mean = cursor.getString(cursor.getColumnIndex("mean"));
            String your_mean = cursor.getString(cursor.getColumnIndex("your_mean"));
            String spell = cursor.getString(cursor.getColumnIndex("spell"));
            int group = cursor.getInt(cursor.getColumnIndex("group"));
            String example1 = cursor.getString(cursor.getColumnIndex("example1"));
            String mean_exmaple1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
            String example2 = cursor.getString(cursor.getColumnIndex("example2"));
            String mean_example2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            int category = cursor.getInt(cursor.getColumnIndex("category"));
            // The stored integer becomes true for any value above zero.
            boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
            topic = new Topic(id, name, mean, your_mean, spell, group, example1, mean_exmaple1, example2,
                    mean_example2, favourite, image, category);
            topics.add(topic);
        }
        return topics;
    }

    /**
     * Returns the index of the first Word with no yourAnswer. For example, with answers at 0 and 1
     * but not at 2, it returns 2; when every Word is answered, or the list is empty, it returns
     * -1.
     */
    public int indexNotAnswer() {
        for (int i = 0; i < wordList.size(); i++) {
            if (wordList.get(i).yourAnswer == null) {
                return i;
            }
        }
        return -1;
    }

    @OnClick({R.id.fab_previous, R.id.img_learn_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_previous:
                // The pager jumps to the first unanswered question, and the button hides until
                // something shows it again.
                vpPager.setCurrentItem(indexNotAnswer());
                fabPrevious.setVisibility(View.GONE);
                break;
            case R.id.img_learn_again:
                // The caller receives ItemByMeanFragment.RESULT_CODE when the user chooses to learn
                // again.
                setResult(ItemByMeanFragment.RESULT_CODE);
                finish();
                break;
        }
    }

    /**
     * Index of the page last selected by the user; it stays 0 until the first page change.
     */
    public int mPosition;

    private void setupViewPager() {
        // The maximum equals the number of questions, so the progress value counts from 1;
        // setScaleY(3) stretches the bar vertically to three times its height.
        progressBar.setMax(wordList.size());
        progressBar.setScaleY(3);
        adapterViewPager = new MyPagerByMeanAdapter(getSupportFragmentManager(), wordList);
        vpPager.setAdapter(adapterViewPager);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, position 2 of 12 questions sets the progress to 3 and the counter
                // to "3/12".
                mPosition = position;
                progressBar.setProgress(position + 1);
                SharePreUtils.isSoundVoca(LearnWordByMeanActivity.this);
                word = wordList.get(position);

                tvNumber.setText((position + 1) + "/" + wordList.size());
                // The listener is detached while the box is set from word.favourite; otherwise
                // OnCheckChange would flip the flag and write to the database on every page turn.
                cbLearn.setOnCheckedChangeListener(null);
                cbLearn.setChecked(word.favourite);
                cbLearn.setOnCheckedChangeListener(onCheckChange);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first page is shown without a page-selected call, so its counter, progress and
        // learned box are set here with the same detach-and-reattach step.
        if (word != null) {
            cbLearn.setOnCheckedChangeListener(null);
            cbLearn.setChecked(word.favourite);
            cbLearn.setOnCheckedChangeListener(onCheckChange);
            tvNumber.setText("1/" + wordList.size());
            progressBar.setProgress(1);
        }
    }

    @OnClick(R.id.txt_back)
    public void onBack(View v) {
        finish();
    }

    /**
     * Counts Words that have a yourAnswer and compares that count with the list size; an empty
     * wordList therefore counts as finished.
     */
    public boolean isFinishQuestion() {
        int count = 0;
        for (Word word : wordList) {
            if (word.yourAnswer != null) {
                count++;
            }
        }
        return count == wordList.size();
    }
}
