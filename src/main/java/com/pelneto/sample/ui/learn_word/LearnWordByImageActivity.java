/*
 * Runs a picture quiz in which each topic passed in through the intent becomes a question with
 * four image choices, one of them the topic's own image. onCreate fills wordList through
 * generateWord and then calls setupViewPager, which hands the list to the pager adapter and syncs
 * the progress bar, counter and learn checkbox. The field word always holds the word on the
 * selected page, and the sound, detail and learn checkboxes all act on it. Ticking the learn box
 * flips that word's favourite flag and writes it to the MyWord table. The speech engine is created
 * in onCreate and shut down in onDestroy, and public helpers report how many questions have
 * answers.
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
import com.pelneto.sample.ui.learn_word.adapter.MyPagerImageAdapter;
import com.pelneto.sample.ui.learn_word.fragment.ItemImageFragment;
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

public class LearnWordByImageActivity extends BaseActivity {

    @BindView(R.id.ad_view)
    AdView mAdView;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.vpPager)
    ViewPager vpPager;
    @BindView(R.id.cb_detail)
    CheckBox cbDetail;
    @BindView(R.id.cb_sound)
    CheckBox cbSound;
    @BindView(R.id.cb_learn)
    CheckBox cbLearn;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.progressBar1)
    RoundCornerProgressBar progressBar;
    @BindView(R.id.fab_previous)
    public FloatingActionButton fabPrevious;
    @BindView(R.id.img_learn_again)
    public ImageView imgLearnAgain;
    /**
     * Created in onCreate; its language is set to UK English only once the asynchronous init
     * reports success.
     */
    private TextToSpeech textToSpeech;

    /**
     * Hands out the shared speech engine, which may not have finished initialising yet.
     */
    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    private FragmentPagerAdapter adapterViewPager;
    private OnCheckChange onCheckChange;
    /**
     * Word shown on the current page; it stays null when generateWord builds nothing, and every
     * checkbox handler checks for null before using it.
     */
    private Word word = null;
    /**
     * Index of the selected page, written only in onPageSelected, so it stays 0 until the user
     * first changes page.
     */
    public int mPosition;
    /**
     * One Word per shuffled topic, in the order the pager shows them; the adapter, progress bar
     * and answer-count helpers all read this list.
     */
    public List<Word> wordList = new ArrayList<>();
    /**
     * Working pool of topics used to draw distractor images for one word; it is refilled with
     * every topic after each word is built.
     */
    List<Topic> listAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_word);
        // The background image is loaded from this asset path, cut to 200x350 with centerCrop, and
        // blurred into imgView.
        Uri imageUri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));

        Picasso.with(this)
                .load(imageUri)
                .placeholder(R.color.white)   // optional
                .error(R.color.black_overlay)      // optional
                .resize(200, 350)                        // optional
                .centerCrop()                        // optional
                .transform(new BlurTransformation(this))
                .into(imgView);

        // The ads SDK starts with the app id from resources, and then a plain banner request is
        // loaded into the ad view.
        MobileAds.initialize(this,
                getString(R.string.id_admod));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        onCheckChange = new OnCheckChange();
        // setLanguage is called inside the callback because the engine is not ready until onInit
        // runs; on ERROR the default language is kept.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                }

            }
        });
        // A null topic list skips generation, leaving wordList empty and word null, so
        // setupViewPager then sets the progress maximum to 0 and skips its initial sync.
        List<Topic> topics = getIntent().getExtras().getParcelableArrayList(Constant.TOPIC);
        if (topics != null) {
            generateWord(topics);
        }
        // This must come after generateWord, since setupViewPager reads wordList for the progress
        // maximum and word for the first page's state.
        setupViewPager();
        cbSound.setChecked(SharePreUtils.isSoundVoca(this));
        // The handler ignores the new checked value, so ticking or unticking the sound box both
        // read the current word aloud; only onPageSelected consults the saved preference.
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null) {
                    textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
        // Any toggle of the detail box, on or off, opens DetailActivity with the current word's id
        // under Constant.TOPIC_ID.
        cbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null) {
                    Intent intent = new Intent(LearnWordByImageActivity.this, DetailActivity.class);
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
     * Saves mWord.favourite into the MyWord row whose id matches, passing the id as a string
     * argument. The toast text is the quoted word name followed by the learned or not-learned
     * message, chosen from the flag value already flipped by OnCheckChange.
     */
    private void updateFavourite(Word mWord) {
        ContentValues cv = new ContentValues();
        cv.put("favourite", mWord.favourite);
        long result = Application.database.update("MyWord", cv, " id = ? ", new String[]{"" + mWord.id});
        if (result != -1) {
            if (mWord.favourite)
                CommonUtil.showToast(this, "\"" + mWord.name + "\" " + getString(R.string.word_learn));
            else
                CommonUtil.showToast(this, "\"" + mWord.name + "\" " + getString(R.string.word_not_learn));
        }
    }


    /**
     * Turns the topics into quiz words and shuffles the caller's list in place first, so the
     * question order changes on every run. At least 10 topics are needed; with fewer, no words are
     * built and a one-button dialog closes the activity.
     */
    private void generateWord(final List<Topic> listName) {
        Collections.shuffle(listName);
        listAdd = new ArrayList<>();
        listAdd.addAll(listName);
        // Example: 9 topics reach the else branch, wordList stays empty, and word stays null.
        if (listName.size() >= 10) {
            for (final Topic topic : listName) {
                Word word = new Word();
                word.id = topic.id;
                word.name = topic.name;
                word.spell = topic.spell;
                // Image values that contain "http" or the device storage path are used as they
                // are; any other value, for example "cat.png", becomes Constant.LINK_VIEW +
                // "cat.png". Every answer slot below uses the same rule.
                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                    word.mean = topic.image;
                else
                    word.mean = Constant.LINK_VIEW + topic.image;
                word.favourite = topic.favourite;
                // mean2 takes its value from topic.getCorrectMean(), while mean holds the image
                // path resolved above.
                word.mean2 = topic.getCorrectMean();
                Random randomGenerator = new Random();
                // ra is 0 to 3 and picks which of answer1..answer4 holds the correct image, so the
                // right choice lands in a random slot for each word.
                int ra = randomGenerator.nextInt(4);
                // the correct image goes into slot "ra", the other slots get random distractors
                switch (ra) {
                    // ra 0: the correct image goes into answer1, and the topic is removed from the
                    // pool so it cannot come back as a distractor. The three calls below pass
                    // listAdd to fill answer2, answer3 and answer4 in turn, and each callback
                    // removes the topic it receives from listAdd.
                    case 0:
                        if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                            word.answer1 = topic.image;
                        else
                            word.answer1 = Constant.LINK_VIEW + topic.image;
                        listAdd.remove(topic);

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic1) {
                                if (topic1.image.contains("http") || topic1.image.contains("/storage/emulated/0/"))
                                    word.answer2 = topic1.image;
                                else
                                    word.answer2 = Constant.LINK_VIEW + topic1.image;
                                listAdd.remove(topic1);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic1) {
                                if (topic1.image.contains("http") || topic1.image.contains("/storage/emulated/0/"))
                                    word.answer3 = topic1.image;
                                else
                                    word.answer3 = Constant.LINK_VIEW + topic1.image;
                                listAdd.remove(topic1);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic1) {
                                if (topic1.image.contains("http") || topic1.image.contains("/storage/emulated/0/"))
                                    word.answer4 = topic1.image;
                                else
                                    word.answer4 = Constant.LINK_VIEW + topic1.image;
                                listAdd.remove(topic1);
                            }
                        });

                        break;
                    // ra 1: the correct image goes into answer2. Inside these callbacks the name
                    // topic is the callback parameter, the distractor, and it hides the loop's
                    // topic.
                    case 1:
                        if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                            word.answer2 = topic.image;
                        else
                            word.answer2 = Constant.LINK_VIEW + topic.image;
                        listAdd.remove(topic);
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                                    word.answer1 = topic.image;
                                else
                                    word.answer1 = Constant.LINK_VIEW + topic.image;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                                    word.answer3 = topic.image;
                                else
                                    word.answer3 = Constant.LINK_VIEW + topic.image;
                                listAdd.remove(topic);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                                    word.answer4 = topic.image;
                                else
                                    word.answer4 = Constant.LINK_VIEW + topic.image;
                                listAdd.remove(topic);
                            }
                        });
                        break;
                    // ra 2: the correct image goes into answer3, and the callbacks fill answer2,
                    // answer1 and answer4 in that order.
                    case 2:
                        if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                            word.answer3 = topic.image;
                        else
                            word.answer3 = Constant.LINK_VIEW + topic.image;
                        listAdd.remove(topic);

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                                    word.answer2 = topic.image;
                                else
                                    word.answer2 = Constant.LINK_VIEW + topic.image;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                                    word.answer1 = topic.image;
                                else
                                    word.answer1 = Constant.LINK_VIEW + topic.image;
                                listAdd.remove(topic);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                                    word.answer4 = topic.image;
                                else
                                    word.answer4 = Constant.LINK_VIEW + topic.image;
                                listAdd.remove(topic);
                            }
                        });

                        break;
                    // ra 3: the correct image goes into answer4, and the callbacks fill answer1,
                    // answer2 and answer3.
                    case 3:
                        if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                            word.answer4 = topic.image;
                        else
                            word.answer4 = Constant.LINK_VIEW + topic.image;
                        listAdd.remove(topic);
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                                    word.answer1 = topic.image;
                                else
                                    word.answer1 = Constant.LINK_VIEW + topic.image;
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                                    word.answer2 = topic.image;
                                else
                                    word.answer2 = Constant.LINK_VIEW + topic.image;
                                listAdd.remove(topic);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                if (topic.image.contains("http") || topic.image.contains("/storage/emulated/0/"))
                                    word.answer3 = topic.image;
                                else
                                    word.answer3 = Constant.LINK_VIEW + topic.image;
                                listAdd.remove(topic);
                            }
                        });
                        break;
                }
                wordList.add(word);
                // The pool goes back to the full shuffled list, so the next word draws distractors
                // from every topic except the ones it removes itself.
                listAdd.clear();
                listAdd.addAll(listName);
            }
            // The first word becomes current so that setupViewPager can show page one's state
            // before any page change fires.
            this.word = wordList.get(0);
        } else {
            DialogFactory.showOneButtonDialog(this, getString(R.string.learning_vocabulary),
                    getString(R.string.learning_vocabulary_message), getString(R.string.yes), new DialogListener() {
                        @Override
                        public void isActionYes(boolean isYes) {
                            finish();
                        }
                    });
        }

    }

    /**
     * Builds a Topic from each MyWord row whose favourite is 1, in ascending id order. The stored
     * integer becomes true when it is greater than zero, and the columns are passed to the Topic
     * constructor in the order read.
     */
    private List<Topic> getWordFrom600() {
        List<Topic> topics = new ArrayList<>();
        String query = "select * from MyWord where favourite = 1  order by id asc";
        Cursor cursor = Application.database.rawQuery(query, null);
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
            boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
            Topic topic = new Topic(id, name, mean, your_mean, spell, group, example1, mean_exmaple1, example2, mean_example2, favourite, image, category);
            topics.add(topic);
        }
        return topics;
    }

    private void setupViewPager() {
        // The progress maximum equals the number of questions, and the scale of 3 makes the bar
        // three times as tall.
        progressBar.setMax(wordList.size());
        progressBar.setScaleY(3);
        adapterViewPager = new MyPagerImageAdapter(getSupportFragmentManager(), wordList);
        vpPager.setAdapter(adapterViewPager);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                mPosition = position;
                // Progress and the counter count from 1: position 4 of 20 words gives a progress
                // of 5 and the text "5/20".
                progressBar.setProgress(position + 1);
                // The saved preference decides whether a page change speaks the word; QUEUE_FLUSH
                // drops any word still being spoken.
                boolean isSound = SharePreUtils.isSoundVoca(LearnWordByImageActivity.this);
                word = wordList.get(
                        position);
                if (word != null) {
                    if (isSound)
                        textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
                    tvNumber.setText((position + 1) + "/" + wordList.size());
                    // The listener is detached while the box is set from the word, because
                    // OnCheckChange would otherwise flip favourite and write to the database for a
                    // change the user did not make.
                    cbLearn.setOnCheckedChangeListener(null);
                    cbLearn.setChecked(word.favourite);
                    cbLearn.setOnCheckedChangeListener(onCheckChange);


                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page listener is added only after the adapter is set, so page 0 does not get an
        // onPageSelected call for its first display; its state is synced here with the same
        // detach, set and reattach steps.
        if (word != null) {
            cbLearn.setOnCheckedChangeListener(null);
            cbLearn.setChecked(word.favourite);
            cbLearn.setOnCheckedChangeListener(onCheckChange);
            tvNumber.setText(1 + "/" + wordList.size());
            progressBar.setProgress(1);
        }
    }

    /**
     * Tapping the back image just closes the screen and reports no result.
     */
    @OnClick({R.id.img_back})
    public void onBack(View view) {
        finish();
    }

    /**
     * Toggles the current word's favourite flag without reading isChecked. This keeps the flag in
     * step with the box only because every programmatic setChecked first detaches this listener.
     */
    class OnCheckChange implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (word != null) {
                word.favourite = !word.favourite;
                updateFavourite(word);
            }

        }
    }

    /**
     * Returns true when every word has a non-null yourAnswer. An empty wordList also returns true,
     * because 0 answers equals size 0.
     */
    public boolean isFinishQuestion() {
        int count = 0;
        for (Word word : wordList) {
            if (word.yourAnswer != null)
                count++;
        }

        if (count == wordList.size())
            return true;

        return false;
    }

    /**
     * Returns the index of the first word with no answer, or -1 when every word has one. Example:
     * answers for pages 0 and 1 only give 2.
     */
    public int indexNotAnswer() {

        for (int i = 0; i < wordList.size(); i++) {
            if (wordList.get(i).yourAnswer == null)
                return i;
        }
        return -1;
    }

    @OnClick({R.id.fab_previous, R.id.img_learn_again})
    public void onClick(View view) {
        switch (view.getId()) {
            // Moves to the first unanswered page and then hides the button; the index is passed
            // straight to setCurrentItem even when it is -1.
            case R.id.fab_previous:
                vpPager.setCurrentItem(indexNotAnswer());
                fabPrevious.setVisibility(View.GONE);
                break;
            case R.id.img_learn_again:
                // Reports ItemImageFragment.RESULT_CODE to the starting activity, then closes.
                setResult(ItemImageFragment.RESULT_CODE);
                finish();
                break;
        }
    }
}
