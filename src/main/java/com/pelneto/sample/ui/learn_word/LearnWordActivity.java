/*
 * Runs a vocabulary quiz over the topics passed in the intent. Each topic becomes a Word whose
 * correct meaning sits in a random one of four answer slots, and the other three slots are filled
 * with meanings of other topics. onCreate must call generateWord before setupViewPager, because
 * the pager, the progress bar and the first-page setup all read wordList and the current word. The
 * field word always holds the word on the visible page. The speech callback, the sound, detail and
 * learned checkboxes, and the page listener all act on it. Ticking "learned" flips the word's
 * favourite flag and writes it to the MyWord table.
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
import com.pelneto.sample.ui.learn_word.adapter.MyPagerAdapter;
import com.pelneto.sample.ui.learn_word.fragment.ItemFragment;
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

public class LearnWordActivity extends BaseActivity {

    @BindView(R.id.ad_view)
    AdView mAdView;

    @BindView(R.id.img_view)
    ImageView imgView;

    @BindView(R.id.progressBar1)
    RoundCornerProgressBar progressBar;

    @BindView(R.id.vpPager)
    ViewPager vpPager;

    @BindView(R.id.fab_previous)
    public FloatingActionButton fabPrevious;

    @BindView(R.id.img_learn_again)
    public ImageView imgLearnAgain;

    @BindView(R.id.tv_number)
    TextView tvNumber;

    @BindView(R.id.cb_learn)
    CheckBox cbLearn;
    @BindView(R.id.cb_sound)
    CheckBox cbSound;

    @BindView(R.id.cb_detail)
    CheckBox cbDetail;

    /**
     * Pool from which wrong answers are drawn for the word being built. It is refilled with every
     * shuffled topic before each new word.
     */
    List<Topic> listAdd;

    private FragmentPagerAdapter adapterViewPager;
    /**
     * Index of the page currently selected in the pager.
     */
    public int mPosition;
    public List<Word> wordList = new ArrayList<>();
    /**
     * Word on the visible page. It stays null when no words were generated, and every listener
     * checks for that first.
     */
    private Word word = null;
    private OnCheckChange onCheckChange;
    private TextToSpeech textToSpeech;

    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_mean);

        // The background image is resized to 200 by 350, center-cropped and blurred. The
        // placeholder and error colors cover loading and failure.
        Uri uri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));
        Picasso.with(this)
                .load(uri)
                .placeholder(R.color.white)
                .error(R.color.black_overlay)
                .resize(200, 350)
                .centerCrop()
                .transform(new BlurTransformation(this))
                .into(imgView);

        MobileAds.initialize(this, getString(R.string.id_admod));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        onCheckChange = new OnCheckChange();
        // The UK locale is set only after the engine reports a non-error status. The engine binds
        // after onCreate, so the first page's word, spoken in setupViewPager, is spoken again here.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                    if (word != null && SharePreUtils.isSoundVoca(LearnWordActivity.this)) {
                        textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        });

        // If no topic list is passed, wordList stays empty and word stays null. setupViewPager
        // then sets the progress maximum to 0 and skips the first-page setup.
        List<Topic> learnList = getIntent().getExtras().getParcelableArrayList(Constant.TOPIC);
        if (learnList != null)
            generateWord(learnList);

        setupViewPager();

        // The box starts from the saved sound preference. Toggling it speaks the current word in
        // either direction and does not change the preference.
        cbSound.setChecked(SharePreUtils.isSoundVoca(this));
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null) {
                    textToSpeech.speak(word.name,
                            TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        });

        // Every toggle, on or off, opens the detail screen for the current word's id.
        cbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null) {
                    Intent intent = new Intent(LearnWordActivity.this, DetailActivity.class);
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
     * Writes only the favourite column of the MyWord row whose id matches the word. The toast
     * names the word and says whether it is now marked as learned.
     */
    private void updateFavourite(Word word) {
        ContentValues values;
        values = new ContentValues();
        values.put("favourite", word.favourite);
        if (Application.database.update("MyWord", values, " id = ? ", new String[]{"" + word.id}) != -1) {

            if (word.favourite)
                CommonUtil.showToast(this, "\"" + word.name + "\" " + getString(R.string.word_learn));
            else
                CommonUtil.showToast(this, "\"" + word.name + " \" " + getString(R.string.word_not_learn));
        }
    }

    /**
     * The shuffle reorders the caller's list in place, so the quiz order is random. With fewer
     * than 10 topics a dialog closes the screen and wordList stays empty. For example, 12 topics
     * give 12 words, each with three wrong answers drawn from the other 11.
     */
    private void generateWord(List<Topic> listLearn) {
        Collections.shuffle(listLearn);
        listAdd = new ArrayList<>();
        listAdd.addAll(listLearn);
        if (listLearn.size() >= 10) {
            for (final Topic topic : listLearn) {
                final Word word = new Word();
                word.id = topic.id;
                word.name = topic.name;
                word.spell = topic.spell;

                //Save mean topic into mean Word
                word.mean = topic.getCorrectMean();

                word.favourite = topic.favourite;

                // The random value 0 to 3 picks which slot holds the correct meaning. For example,
                // 2 puts it in answer3 and fills answer2, answer1 and answer4 from the pool. The
                // topic itself is removed from the pool first so its own meaning is not drawn as a
                // wrong answer. Each callback removes the topic it used, so a later draw made
                // after the callback has run cannot reuse that topic.
                int ra = new Random().nextInt(4);
                switch (ra) {
                    case 0:
                        word.answer1 = topic.getCorrectMean();
                        listAdd.remove(topic);

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer2 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer3 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer4 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        break;
                    case 1:
                        word.answer2 = topic.getCorrectMean();
                        listAdd.remove(topic);

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer1 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer3 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer4 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        break;
                    case 2:
                        word.answer3 = topic.getCorrectMean();
                        listAdd.remove(topic);

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer2 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer1 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer4 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        break;
                    case 3:
                        word.answer4 = topic.getCorrectMean();
                        listAdd.remove(topic);

                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer1 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer2 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic topic) {
                                word.answer3 = topic.getCorrectMean();
                                listAdd.remove(topic);
                            }
                        });
                        break;
                }

                //Add word to List words
                wordList.add(word);
                // The pool is restored to every topic so the next word can draw from all topics
                // except itself.
                listAdd.clear();
                listAdd.addAll(listLearn);
            }
            // The first word becomes current, so setupViewPager and the speech callback have a
            // word to show and speak.
            this.word = wordList.get(0);
        } else {
            DialogFactory.showOneButtonDialog(this, getString(R.string.learning_vocabulary),
                    getString(R.string.learning_vocabulary_message), getString(R.string.yes), new DialogListener() {
                        @Override
                        public void isActionYes(boolean isAction) {
                            finish();
                        }
                    });
        }
    }


    /**
     * Builds a Topic for every topic row whose favourite flag is set, in ascending id order,
     * reading each column by name.
     */
    private List<Topic> getWordFrom600() {
        List<Topic> listLearn = new ArrayList<>();
        String sql = "select * from topic where favourite = 1  order by id asc";
        Cursor cursor = Application.database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String mean = cursor.getString(cursor.getColumnIndex("mean"));
            String yourMean = cursor.getString(cursor.getColumnIndex("your_mean"));
            String spell = cursor.getString(cursor.getColumnIndex("spell"));
            int group = cursor.getInt(cursor.getColumnIndex("group"));
            String example1 = cursor.getString(cursor.getColumnIndex("example1"));
            String meanExmaple1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
            String example2 = cursor.getString(cursor.getColumnIndex("example2"));
            String meanExmaple2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            int category = cursor.getInt(cursor.getColumnIndex("category"));
            // The flag is stored as an integer, and any positive value counts as true.
            boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;

            Topic topic = new Topic(id, name, mean, yourMean, spell, group, example1, meanExmaple1, example2, meanExmaple2, favourite, image, category);
            listLearn.add(topic);
        }
        return listLearn;
    }

    private void setupViewPager() {
        // The progress bar counts words, starting at 1 for the first page. It is stretched to
        // three times its height.
        progressBar.setMax(wordList.size());
        progressBar.setScaleY(3f);
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager(), wordList);
        vpPager.setAdapter(adapterViewPager);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                mPosition = position;
                // Position is zero-based while the progress and the label are one-based. For
                // example, position 4 of 12 words gives a progress of 5 and the label "5/12".
                progressBar.setProgress(position + 1);
                boolean isSound = SharePreUtils.isSoundVoca(LearnWordActivity.this);
                word = wordList.get(position);
                if (word != null) {
                    if (isSound) {
                        textToSpeech.speak(word.name,
                                TextToSpeech.QUEUE_FLUSH, null);
                    }
                    tvNumber.setText((position + 1) + "/" + wordList.size());
                    // The listener is detached while the box is synced to the new word. Otherwise
                    // setChecked would fire OnCheckChange, flip the word's favourite flag and
                    // write it to the database.
                    cbLearn.setOnCheckedChangeListener(null);
                    cbLearn.setChecked(word.favourite);
                    cbLearn.setOnCheckedChangeListener(onCheckChange);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // The pager does not report a selection for the first page when it is first shown, so that
        // page's sound, checkbox, label and progress are set up here.
        if (word != null) {
            boolean isSound = SharePreUtils.isSoundVoca(this);
            if (isSound) {
                textToSpeech.speak(word.name,
                        TextToSpeech.QUEUE_FLUSH, null);
            }
            cbLearn.setOnCheckedChangeListener(null);
            cbLearn.setChecked(word.favourite);
            cbLearn.setOnCheckedChangeListener(onCheckChange);
            tvNumber.setText("1/" + wordList.size());
            progressBar.setProgress(1);
        }

    }

    @OnClick(R.id.img_back_learn)
    public void onBack(View view) {
        finish();
    }

    /**
     * True when every word has an answer. An empty list also gives true.
     */
    public boolean isFinishQuestion() {
        int count = 0;
        for (Word word : wordList) {
            if (word.yourAnswer != null)
                count++;
        }
        return count == wordList.size();
    }

    /**
     * Returns the index of the first word with no answer, or -1 when all are answered.
     */
    public int indexNotAnswer() {
        int i = -1;
        for (int j = 0; j < wordList.size(); j++) {
            if (wordList.get(j).yourAnswer == null) {
                i = j;
                break;
            }
        }
        return i;
    }

    class OnCheckChange implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The flag is inverted rather than set from isChecked. This stays in step with the box
            // only because the box is always synced with this listener detached.
            if (word != null) {
                word.favourite = !word.favourite;
                updateFavourite(word);
            }
        }
    }

    @OnClick({R.id.fab_previous, R.id.img_learn_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_previous:
                // Jumps to the first unanswered word. When none is left the index is -1, and the
                // pager clamps it to the first page.
                int index = indexNotAnswer();
                vpPager.setCurrentItem(index);
                fabPrevious.setVisibility(View.GONE);
                break;
            case R.id.img_learn_again:
                // Returns the retry result code to the calling screen before closing.
                setResult(ItemFragment.RESULT_CODE);
                finish();
                break;
            default:
                break;
        }
    }
}
