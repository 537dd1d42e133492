/*
 * Runs a spelling quiz: the topics passed in the launching intent become Word objects, one per
 * ViewPager page, and the learner types each word and checks it against the word's name. The field
 * word always holds the current page's Word; page changes replace it, and the speech engine, the
 * check box handlers and the answer check all read it. generateWord must fill wordList and set
 * word before setupViewPager runs, since the adapter, the progress bar and the first page's setup
 * all read them. Each check stores the typed answer on the Word, and once every word has an answer
 * the score dialog is shown.
 */
package com.pelneto.sample.ui.learn_word;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelneto.sample.dialog.ResultDialog;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.model.Word;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.learn_word.adapter.MyPagerWritenAdapter;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;
import com.pelneto.sample.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.apmem.tools.layouts.FlowLayout;

/**
 * One screen per quiz session; a caller that gets RESULT_CODE back is expected to start a new
 * session.
 */
public class LearnWordByWritenActivity extends BaseActivity {

    /**
     * Despite its prefix this is the answer input field: its text is stored as the answer, and it
     * is locked once a page has been answered.
     */
    @BindView(R.id.et_word)
    TextView etWord;

    @BindView(R.id.tv_number)
    TextView tvNumber;

    @BindView(R.id.cb_help)
    CheckBox cbHelp;

    @BindView(R.id.cb_sound)
    CheckBox cbSound;

    @BindView(R.id.cb_detail)
    CheckBox cbDetail;

    @BindView(R.id.cb_learn)
    CheckBox cbLearn;

    @BindView(R.id.cb_pro)
    CheckBox cbPro;

    /**
     * Hidden at first and made visible by the score dialog's cancel; its click handler is set in
     * onCreate.
     */
    @BindView(R.id.cb_learn_again)
    CheckBox imgLearnAgain;

    /**
     * Sent back by the learn-again control and by the score dialog's OK.
     */
    public static int RESULT_CODE = 98;
    @BindView(R.id.vpPager)
    ViewPager vpPager;

    @BindView(R.id.flow_word)
    FlowLayout predicateLayout;

    @BindView(R.id.img_view)
    ImageView imgView;

    @BindView(R.id.progressBar1)
    RoundCornerProgressBar progressBar;

    private FragmentPagerAdapter adapterViewPager;
    private TextToSpeech textToSpeech;
    private Typeface typeface;
    /**
     * Pool of topics that wrong answers are drawn from; generateWord rebuilds it from the full
     * list before each word is built.
     */
    List<Topic> listAdd;
    private OnCheckChange onCheckChange;
    /**
     * Current page's word; stays null until generateWord sets it to the first built word, and
     * stays null when fewer than 10 topics arrive.
     */
    private Word word = null;
    @BindView(R.id.txt_correct_word)
    TextView txtCorrectWord;
    @BindView(R.id.txt_spell)
    TextView txtSpell;

    /**
     * One Word per topic, in shuffled order; page i of the pager shows wordList.get(i).
     */
    private List<Word> wordList = new ArrayList<>();
    @BindView(R.id.txt_word)
    TextView txtWord;

    @BindView(R.id.layout_keyboard_1)
    LinearLayout layoutKeyboard1;

    @BindView(R.id.layout_keyboard_2)
    LinearLayout layoutKeyboard2;

    @BindView(R.id.layout_keyboard_3)
    LinearLayout layoutKeyboard3;

    @BindView(R.id.txt_check)
    TextView txtCheck;

    @BindView(R.id.layout_keyboard_4)
    LinearLayout layoutKeyboard4;

    /**
     * Flips word.favourite instead of reading isChecked, so any setChecked call made while this
     * listener is attached also writes to the database; callers detach it before setting the box.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_word_by_writen);

        Uri imageUri = Uri.fromFile(new File("//android_asset/raw/ic_back.png"));
        // Loads a blurred, center-cropped 200x350 background into imgView, with a white
        // placeholder and an overlay color if loading fails.
        Picasso.with(this).load(imageUri).placeholder(R.color.white).error(R.color.black_overlay).resize(200, 350).centerCrop().transform(new BlurTransformation(this)).into(imgView);

        onCheckChange = new OnCheckChange();
        // Used only for the first key row in generateKeyboardView.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Viet.ttf");
        // Must exist before generateSpellView2, which attaches this listener to every key it
        // creates.
        onClickSpell = new OnClickSpell();
        // The engine binds after onCreate, so the first page's word, spoken in setupViewPager, is
        // spoken again once it is ready.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                    if (word != null && SharePreUtils.isSoundVoca(LearnWordByWritenActivity.this)) {
                        textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        });

        // topics being null skips generateWord, so wordList stays empty and word stays null.
        List<Topic> topics = getIntent().getExtras().getParcelableArrayList(Constant.TOPIC);

        if (topics != null) {
            generateWord(topics);

        }
        // setupViewPager reads wordList and word, so it has to run after generateWord.
        setupViewPager();
        generateSpellView2();
        // Each toggle, on or off, speaks the current word, whatever the sound preference says.
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (word != null) {
                    textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        });

        // Each toggle opens the detail screen for the current word, passing its id under the
        // TOPIC_ID key.
        cbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (word != null) {
                    Intent intent = new Intent(LearnWordByWritenActivity.this, DetailActivity.class);
                    intent.putExtra(Constant.TOPIC_ID, word.id);
                    startActivity(intent);
                }
            }
        });

        cbHelp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (word != null) {
                    // Word.suggestWord gets the letters shown so far; '-' means it has no letter
                    // to add, and any other char is appended to the shown text.
                    char c = word.suggestWord(txtCorrectWord.getText().toString().trim());
                    if (c != '-') {
                        txtCorrectWord.setText(txtCorrectWord.getText().toString() + c);
                        txtCorrectWord.setVisibility(View.VISIBLE);
                    }
                }

            }
        });


        cbPro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (word != null) {
                    // Wraps the spelling in slashes, or shows nothing when the spelling is empty.
                    txtSpell.setText(word.spell.isEmpty() ? "" : "/" + word.spell + "/");
                    txtSpell.setVisibility(View.VISIBLE);
                }

            }
        });

        // Shown by the result's cancel; returns RESULT_CODE so the caller starts the session again.
        imgLearnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CODE);
                finish();
            }
        });

        etWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {


            }
        });


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.showSoftKeyboard(LearnWordByWritenActivity.this, etWord);
            }
        });

        etWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the check on a hardware Enter key or the keyboard's Done action; returning
                // false leaves the event unconsumed, so default handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    onCheck();
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The speech engine's service connection is released with the screen.
        textToSpeech.shutdown();
    }

    private OnClickSpell onClickSpell;

    /**
     * Adds one square key per entry of array_keyboard to the flow layout, each with an 8 px margin
     * and wired to onClickSpell.
     */
    private void generateSpellView2() {
        String[] array = getResources().getStringArray(R.array.array_keyboard);
        for (int i = 0; i < array.length; ++i) {
            TextView t = new TextView(this);
            CommonUtil.convertDpToSp(200, this);
            // Turns 40 dp into pixels; at density 2.0 each key is 80 px square.
            int wi = (int) (40 * getResources().getDisplayMetrics().density);
            FlowLayout.LayoutParams llp = new FlowLayout.LayoutParams(wi, wi);
            llp.bottomMargin = 8;
            llp.leftMargin = 8;
            llp.rightMargin = 8;
            llp.topMargin = 8;
            t.setPadding(0, 0, 0, 0);
            t.setTextSize(20);
            t.setGravity(Gravity.CENTER);
            t.setText(array[i]);
            t.setBackgroundResource(R.drawable.selector_item_category);
            t.setSingleLine(true);
            t.setOnClickListener(onClickSpell);
            predicateLayout.addView(t, llp);
        }
    }




    /**
     * Builds four key rows, one per string array, all sharing onClickSpell. Rows one to three
     * divide the screen width by their key count, minus a per-row allowance; with a 1080 px screen
     * and 10 keys, row one keys are 1080 / 10 - 20 = 88 px wide. Row four keys are fixed at 300
     * px.
     */
    private void generateKeyboardView() {
        String[] keys1 = getResources().getStringArray(R.array.array_keyboard_1);
        int width = CommonUtil.getScreenWidth(this);

        for (int i = 0; i < keys1.length; ++i) {
            TextView t = new TextView(this);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width / keys1.length - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.bottomMargin = 5;
            llp.leftMargin = 5;
            llp.rightMargin = 5;
            llp.topMargin = 5;
            t.setPadding(15, 15, 15, 15);
            t.setTextSize(25);
            t.setGravity(Gravity.CENTER);
            t.setText(keys1[i]);
            t.setBackgroundResource(R.drawable.selector_item_category);
            t.setSingleLine(true);
            t.setOnClickListener(onClickSpell);
            t.setTypeface(typeface);
            layoutKeyboard1.addView(t, llp);
        }

        String[] keys2 = getResources().getStringArray(R.array.array_keyboard_2);

        for (int i = 0; i < keys2.length; ++i) {
            TextView t = new TextView(this);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width / keys2.length - 23, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.bottomMargin = 5;
            llp.leftMargin = 5;
            llp.rightMargin = 5;
            llp.topMargin = 5;
            t.setPadding(20, 20, 20, 20);
            t.setTextSize(25);
            t.setGravity(Gravity.CENTER);
            t.setText(keys2[i]);
            t.setBackgroundResource(R.drawable.selector_item_category);
            t.setSingleLine(true);
            t.setOnClickListener(onClickSpell);
            layoutKeyboard2.addView(t, llp);
        }

        String[] keys3 = getResources().getStringArray(R.array.array_keyboard_3);

        for (int i = 0; i < keys3.length; ++i) {
            TextView t = new TextView(this);
            int w = width / keys3.length - 24;
            // The del key ignores the computed share and gets a fixed 150 px width.
            if (keys3[i].equals("del")) w = 150;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.bottomMargin = 5;
            llp.leftMargin = 5;
            llp.rightMargin = 5;
            llp.topMargin = 5;
            t.setPadding(20, 20, 20, 20);
            t.setTextSize(25);
            t.setGravity(Gravity.CENTER);
            t.setText(keys3[i]);
            t.setBackgroundResource(R.drawable.selector_item_category);
            t.setSingleLine(true);
            t.setOnClickListener(onClickSpell);
            layoutKeyboard3.addView(t, llp);
        }

        String[] keys4 = getResources().getStringArray(R.array.array_keyboard_4);

        for (int i = 0; i < keys4.length; ++i) {
            TextView t = new TextView(this);
            int w = 300;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.bottomMargin = 5;
            llp.leftMargin = 5;
            llp.rightMargin = 5;
            llp.topMargin = 5;
            t.setPadding(10, 10, 10, 10);
            t.setTextSize(25);
            t.setGravity(Gravity.CENTER);
            t.setText(keys4[i]);
            t.setBackgroundResource(R.drawable.selector_item_category);
            t.setSingleLine(true);

            t.setOnClickListener(onClickSpell);
            layoutKeyboard4.addView(t, llp);
        }
    }

    /**
     * Returns "" when the typed text is longer than the word, or when its last char matches the
     * char at the same position in the word; otherwise it returns that last char. For the word
     * "cat", "ca" gives "" and "cb" gives "b". wo must not be empty and word must not be null,
     * because the last-char lookups index by length - 1.
     */
    public String checkWord(String wo) {
        Log.e("Debug check word", wo);
        int typedLength = wo.length();
        int wordLength = word.name.length();
        if (typedLength > wordLength) return "";
        else if (wo.charAt(wo.length() - 1) == word.name.charAt(wo.length() - 1))
            return "";
        else return wo.charAt(wo.length() - 1) + "";
    }

    /**
     * Handles taps on the on-screen keys: typed letters build up in txtWord, not in the answer
     * field. Each tap recolors the text through word.setColor, which gets the prefix up to
     * word.indexCorrect and the result of word.checkWordWrong.
     */
    class OnClickSpell implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            TextView tv = (TextView) view;
            String s = tv.getText().toString();
            // del trims one char and recolors the shorter text; with nothing typed it does
            // nothing.
            if (s.equals("del")) {
                String ss = txtWord.getText().toString();

                if (ss.length() > 0) {
                    ss = ss.substring(0, ss.length() - 1);
                    word.setColor(LearnWordByWritenActivity.this, txtWord, cbHelp, ss.substring(0, word.indexCorrect(ss)), word.checkWordWrong(ss));
                }
            } else {
                txtWord.setText(txtWord.getText().toString() + s);
                String wo = txtWord.getText().toString();

                // If Word.checkWord returns a non-empty result for the new text, the full text is
                // recolored; otherwise the text without the new last char is recolored.
                if (!word.checkWord(txtWord.getText().toString()).equals("")) {
                    word.setColor(LearnWordByWritenActivity.this, txtWord, cbHelp, wo.substring(0, word.indexCorrect(wo)), word.checkWordWrong(wo));
                } else {
                    String ss = wo.substring(0, wo.length() - 1);
                    word.setColor(LearnWordByWritenActivity.this, txtWord, cbHelp, ss.substring(0, word.indexCorrect(ss)), word.checkWordWrong(ss));
                }

            }

        }


    }

    /**
     * Writes the favourite flag to the MyWord row with this word's id, then toasts the word in
     * quotes followed by the learned or not-learned message.
     */
    private void updateFavourite(Word word) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("favourite", word.favourite);
        int affectedRows = Application.database.update("MyWord", contentValues, " id = ? ",
                new String[]{word.id + ""});

        if (affectedRows != -1) {
            if (word.favourite) {
                CommonUtil.showToast(LearnWordByWritenActivity.this, "\"" + word.name + "\" " + getString(R.string.word_learn));
            } else {
                CommonUtil.showToast(LearnWordByWritenActivity.this, "\"" + word.name + "\" " + getString(R.string.word_not_learn));
            }
        }
    }

    /**
     * Shuffles the caller's list in place, so page order is random and the caller sees the new
     * order. With at least 10 topics it builds one Word per topic with four answer slots; with
     * fewer it builds nothing and shows a dialog that closes the screen once confirmed.
     */
    private void generateWord(List<Topic> list) {


        Collections.shuffle(list);

        listAdd = new ArrayList<>();
        listAdd.addAll(list);
        if (list.size() >= 10) {
            for (Topic topic : list) {

                // This local shadows the field word; the field is set only after the loop.
                final Word word = new Word();
                word.id = topic.id;
                word.name = topic.name;
                word.spell = topic.spell;
                word.mean = topic.getCorrectMean();
                word.favourite = topic.favourite;
                // Put the correct meaning in a random slot and fill the others with random distractors
                int ra = new Random().nextInt(4);
                switch (ra) {
                    case 0:
                        word.answer1 = topic.getCorrectMean();
                        // Removing the topic itself keeps its own meaning out of the wrong
                        // answers.
                        listAdd.remove(topic);
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                // Each callback removes the topic it was given, so that topic
                                // cannot be handed out again for the same word.
                                word.answer2 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer3 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer4 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });

                        break;

                    case 1:
                        word.answer2 = topic.getCorrectMean();
                        listAdd.remove(topic);
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer1 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer3 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer4 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });
                        break;
                    case 2:
                        word.answer3 = topic.getCorrectMean();
                        listAdd.remove(topic);
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer2 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer1 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer4 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });
                        break;
                    case 3:
                        word.answer4 = topic.getCorrectMean();
                        listAdd.remove(topic);
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer1 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer2 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });
                        word.getRandomAnswer(listAdd, new Word.WordListener() {
                            @Override
                            public void returnTopic(Topic t) {
                                word.answer3 = t.getCorrectMean();
                                listAdd.remove(t);
                            }
                        });


                        break;
                }

                wordList.add(word);
                // Refill the pool with every topic so the next word can draw from all of them
                // again.
                listAdd.clear();
                listAdd.addAll(list);
            }

            // The first shuffled word becomes the current one, which setupViewPager uses for the
            // first page.
            word = wordList.get(0);
        } else {
            DialogFactory.showOneButtonDialog(LearnWordByWritenActivity.this,
                    getString(R.string.learning_vocabulary), getString(R.string.learning_vocabulary_message), getString(R.string.yes), new DialogListener() {
                        @Override
                        public void isActionYes(boolean isAction) {
                            finish();

                        }
                    });
        }
    }

    /**
     * Reads every topic row whose favourite flag is 1, ordered by id, and maps each row to a
     * Topic; a stored favourite counts as true for any value above 0.
     */
    private List<Topic> getWordFrom600() {
        List<Topic> topics = new ArrayList<>();
        String query = "select * from topic where favourite = 1  order by id asc";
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

    /**
     * Sets up the pager over wordList and keeps the progress bar, the counter, speech and the
     * answer field in step with the selected page.
     */
    private void setupViewPager() {
        progressBar.setMax(wordList.size());
        // Stretches the bar to three times its height.
        progressBar.setScaleY(3);

        adapterViewPager = new MyPagerWritenAdapter(getSupportFragmentManager(), wordList);
        vpPager.setAdapter(adapterViewPager);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Progress and the counter are 1-based: position 0 of 10 shows progress 1 and
                // "1/10".
                progressBar.setProgress(position + 1);
                boolean isSound = SharePreUtils.isSoundVoca(LearnWordByWritenActivity.this);
                word = wordList.get(position);
                if (word != null) {
                    if (isSound) {
                        textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    tvNumber.setText(position + 1 + "/" + wordList.size());

                    if (word.yourAnswer != null) {
                        // Already answered: show the result and lock the input
                        etWord.setText(word.yourAnswer);
                        txtCorrectWord.setText(word.name);
                        txtCorrectWord.setVisibility(View.VISIBLE);
                        txtSpell.setText(word.spell.isEmpty() ? "" : "/" + word.spell + "/");
                        txtSpell.setVisibility(View.VISIBLE);

                        // Case is ignored, so the answer "Cat" for the word "cat" is shown as
                        // correct.
                        if (word.name.equalsIgnoreCase(word.yourAnswer)) {
                            etWord.setBackgroundResource(R.drawable.border_item_edittext_correct);
                        } else {
                            etWord.setBackgroundResource(R.drawable.border_item_edittext_wrong);
                        }
                        etWord.setEnabled(false);
                        txtCheck.setEnabled(false);
                        cbHelp.setEnabled(false);

                    } else {
                        // An unanswered page starts with an empty, enabled input and with the
                        // correct word and spelling hidden.
                        etWord.setText("");
                        etWord.setBackgroundResource(R.drawable.border_item_edittext);
                        txtSpell.setVisibility(View.INVISIBLE);
                        txtCorrectWord.setVisibility(View.INVISIBLE);
                        etWord.setEnabled(true);
                        txtCheck.setEnabled(true);
                        cbHelp.setEnabled(true);
                        txtCorrectWord.setText("");
                    }
                }

                // Runs after word is updated, because resetControl reads word and would fail if it
                // were null.
                resetControl();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showSoftKeyboard(LearnWordByWritenActivity.this, etWord);
                    }
                });


            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The page listener is added after the adapter is set, so it does not fire for the first
        // page; this block does the first page's setup instead.
        if (word != null) {
            cbLearn.setOnCheckedChangeListener(null);
            cbLearn.setChecked(word.favourite);
            cbLearn.setOnCheckedChangeListener(onCheckChange);
            boolean isSound = SharePreUtils.isSoundVoca(this);
            if (isSound) {
                textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
            }
            cbLearn.setChecked(word.favourite);
            tvNumber.setText("1/" + wordList.size());
            progressBar.setProgress(1);
        }
    }

    /**
     * Syncs the learned box and the pronunciation box to the current word; word must not be null.
     */
    private void resetControl() {
        // Update the checkbox without triggering the favourite toggle
        cbLearn.setOnCheckedChangeListener(null);
        cbLearn.setChecked(word.favourite);
        cbLearn.setOnCheckedChangeListener(onCheckChange);

        // The pronunciation box appears only when there is a spelling to show.
        if (word.spell != null && !word.spell.isEmpty()) {
            cbPro.setVisibility(View.VISIBLE);
        } else {
            cbPro.setVisibility(View.GONE);

        }
    }


    @OnClick(R.id.ic_back)
    public void onBack(View view) {
        finish();
    }

    /**
     * Releasing Enter runs the check, and the event still goes on to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            onCheck();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Also reached from the editor action and from onKeyUp.
     */
    @OnClick(R.id.txt_check)
    public void onCheck() {
        checkWord();
    }

    private void checkWord() {

        // An empty input only shows a hint toast and stores nothing.
        if (word != null && !etWord.getText().toString().isEmpty()) {
            // The answer is trimmed before it is stored, so " cat " counts as "cat"; checking
            // again on the same page overwrites it, because the input is locked only when the page
            // is selected again.
            word.yourAnswer = etWord.getText().toString().trim();
            if (word.name.equalsIgnoreCase(word.yourAnswer)) {
                etWord.setBackgroundResource(R.drawable.border_item_edittext_correct);
                // Plays the sound for a right answer, and the false branch plays the one for a
                // wrong answer.
                CommonUtil.playMusic(this, true);

            } else {
                CommonUtil.playMusic(this, false);
                etWord.setBackgroundResource(R.drawable.border_item_edittext_wrong);
            }

            txtCorrectWord.setVisibility(View.VISIBLE);
            txtCorrectWord.setText(word.name);
            txtSpell.setText(word.spell.isEmpty() ? "" : "/" + word.spell + "/");
            txtSpell.setVisibility(View.VISIBLE);
            // The score dialog opens on any check made once every word has an answer.
            if (isFinishQuestion()) {
                showResult(this, wordList, imgLearnAgain);
            }

        } else {
            CommonUtil.showToast(this, getString(R.string.check_input));
        }
    }

    /**
     * The score of the writing modes, shown when every word is answered: OK returns RESULT_CODE,
     * cancel shows the learn-again control. ResultDialog counts an answer right when it equals
     * mean, while here the typed word is checked against name, so each answer is passed with
     * the word it was checked against.
     */
    static void showResult(final Activity activity, List<Word> wordList, final View learnAgain) {
        List<Word> answers = new ArrayList<>();
        for (Word word : wordList) {
            Word answer = new Word();
            answer.yourAnswer = word.yourAnswer;
            // For the word "cat", the answer "Cat" sets mean to "Cat" and so counts as right;
            // "cap" sets mean to "cat" and counts as wrong.
            answer.mean = word.name.equalsIgnoreCase(word.yourAnswer) ? word.yourAnswer : word.name;
            answers.add(answer);
        }
        new ResultDialog(activity, answers, new ResultDialog.DialogMessageListener() {
            @Override
            public void returnValue(boolean isOk) {
                if (isOk) {
                    activity.setResult(RESULT_CODE);
                    activity.finish();
                } else {
                    learnAgain.setVisibility(View.VISIBLE);
                }
            }
        }).show();
    }

    /**
     * True when every word has a stored answer; an empty wordList gives 0 == 0 and so is also
     * true.
     */
    public boolean isFinishQuestion() {
        int count = 0;
        for (Word word : wordList) {
            if (word.yourAnswer != null)
                count++;
        }

        return count == wordList.size() ? true : false;
    }

}
