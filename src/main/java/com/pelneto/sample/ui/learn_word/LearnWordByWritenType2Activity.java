/*
 * Runs a spelling drill over a list of topics passed in the launching intent: each topic becomes a
 * Word, shown one per page of a ViewPager, and the learner rebuilds the word by tapping shuffled
 * letter tiles into a row of empty slots. The field word tracks the page in view, and
 * onPageSelected and setupViewPager either rebuild the tiles (flowLayout) and slots (flowWord) for
 * it or show the stored answer once yourAnswer is set. OnClickSpell moves a tile's letter into the
 * first empty slot and OnClickWord moves it back; the two are linked through a view tag holding
 * the tile's index. When the slots spell the word, ignoring case, yourAnswer is set, and once
 * every word has one the shared result display of the writing modes is shown. Checkboxes on the
 * page speak the word, open its details, hint the next tile, show the phonetic spelling and toggle
 * the favourite flag stored in the MyWord table.
 */
package com.pelneto.sample.ui.learn_word;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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
import com.pelneto.sample.ui.learn_word.adapter.MyPagerWriten2Adapter;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.PredicateLayout;
import com.pelneto.sample.utils.SharePreUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.apmem.tools.layouts.FlowLayout;

public class LearnWordByWritenType2Activity extends BaseActivity {
    @BindView(R.id.flowLayout)
    FlowLayout flowLayout;
    @BindView(R.id.flow_word)
    FlowLayout flowWord;
    private FragmentPagerAdapter adapterViewPager;
    @BindView(R.id.vpPager)
    ViewPager vpPager;
    /**
     * Word on the current page; it stays null until generateWord(List) finds at least 10 topics,
     * and the checkbox listeners test it before use.
     */
    private Word word = null;
    /**
     * One Word per topic, in shuffled topic order; the pager adapter, progress bar, page counter
     * and isFinishQuestion all read this same list.
     */
    private List<Word> wordList = new ArrayList<>();
    @BindView(R.id.cb_learn)
    CheckBox cbLearn;
    @BindView(R.id.txt_word)
    TextView txtWord;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.txt_spell)
    TextView txtSpell;
    @BindView(R.id.cb_pro)
    CheckBox cbPro;
    @BindView(R.id.cb_help)
    CheckBox cbHelp;
    @BindView(R.id.cb_detail)
    CheckBox cbDetail;
    @BindView(R.id.cb_sound)
    CheckBox cbSound;
    @BindView(R.id.progressBar1)
    RoundCornerProgressBar progressBar;
    /**
     * The 26 lowercase letters in keyboard row order, filled in onCreate and copied in
     * generateCharacter.
     */
    private List<Character> listLetter = new ArrayList<>();
    private Typeface typeface;
    @BindView(R.id.layout_spell)
    PredicateLayout predicateLayout;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    private OnClickSpell onClickSpell;
    private OnClickWord onClickWord;
    /**
     * Position of the slot last found empty by getTextViewEmpty; OnClickSpell reads it right after
     * that call to pick which letter of word.name the tapped tile is graded against.
     */
    private int indexTextView = -1;
    private OnCheckChange onCheckChange;
    private TextToSpeech textToSpeech;
    @BindView(R.id.ad_view)
    AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private View cbLearnAgain;
    /**
     * Working pool of topics from which the other answer choices are drawn; it is refilled with
     * the full list after each word.
     */
    List<Topic> listAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_word_by_writen_type2);

        // Builds a file URI for ic_back.png under the asset path and loads it into imgView,
        // resized to 200 by 350, centre-cropped and blurred; white shows while loading and the
        // overlay colour on failure.
        final Uri imageUri = Uri.fromFile(new File("//android_asset/raw/" + "ic_back.png"));
        Picasso.with(this).load(imageUri)
                .placeholder(R.color.white)
                .error(R.color.black_overlay)
                .resize(200, 350)
                .centerCrop()
                .transform(new BlurTransformation(this))
                .into(imgView);
        // The ads SDK is initialised before the banner and the interstitial each get their own
        // request.
        MobileAds.initialize(this, getString(R.string.id_admod));

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));

        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);

        // Closing the interstitial does nothing, so the screen carries on where it was.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });

        // Created before setupViewPager, which attaches it to cbLearn.
        onCheckChange = new OnCheckChange();
        // Shown by the result's cancel; returns the writing modes' result code so the caller
        // starts the session again.
        cbLearnAgain = findViewById(R.id.cb_learn_again);
        cbLearnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(LearnWordByWritenActivity.RESULT_CODE);
                finish();
            }
        });

        // Loaded once and applied to every keyboard tile in generateKeyboardView.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Viet.ttf");
        onClickSpell = new OnClickSpell();
        onClickWord = new OnClickWord();
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The UK locale is set only after the engine reports a successful start. The engine
                // binds after onCreate, so the first page's word, spoken in setupViewPager, is
                // spoken again here.
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                    if (word != null && SharePreUtils.isSoundVoca(LearnWordByWritenType2Activity.this)) {
                        textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        });
        // Every lowercase letter from a to z is added once, in keyboard row order.
        listLetter.clear();
        listLetter.add('q');
        listLetter.add('w');
        listLetter.add('e');
        listLetter.add('r');
        listLetter.add('t');
        listLetter.add('y');
        listLetter.add('u');
        listLetter.add('i');
        listLetter.add('o');
        listLetter.add('p');
        listLetter.add('a');
        listLetter.add('s');
        listLetter.add('d');
        listLetter.add('f');
        listLetter.add('g');
        listLetter.add('h');
        listLetter.add('j');
        listLetter.add('k');
        listLetter.add('l');
        listLetter.add('z');
        listLetter.add('x');
        listLetter.add('c');
        listLetter.add('v');
        listLetter.add('b');
        listLetter.add('n');
        listLetter.add('m');

        // getExtras() must be non-null. If the topic list is missing, wordList stays empty and
        // word stays null, and the checkbox listeners below do nothing.
        final List<Topic> list = getIntent().getExtras().getParcelableArrayList(Constant.TOPIC);
        // generateWord must run before setupViewPager, since the adapter, the progress maximum and
        // the first page all read wordList and word.
        if (list != null) {
            generateWord(list);
        }
        setupViewPager();

        // Every toggle, on or off, speaks the current word again, flushing anything still queued.
        cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null) {
                    textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
        // Each toggle opens the detail screen for the current word, passing its id under the topic
        // id key.
        cbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null) {
                    Intent intent = new Intent(LearnWordByWritenType2Activity.this, DetailActivity.class);
                    intent.putExtra(Constant.TOPIC_ID, word.id);
                    startActivity(intent);
                }
            }
        });
        // Each toggle outlines the keyboard tile holding the letter the first empty slot needs;
        // OnClickSpell puts the normal background back when that tile is used. Nothing is marked
        // when every slot is filled or no tile matches.
        cbHelp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null) {
                    TextView textView = getTextViewSuggest();
                    if (textView != null) {
                        getTextViewSuggest().setBackgroundResource(R.drawable.border_item_word);
                    }
                }
            }
        });
        // Each toggle writes the phonetic spelling between slashes into txtSpell; resetControl
        // clears it again when the page changes.
        cbPro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (word != null) {
                    txtSpell.setText("/" +word.spell+"/");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The speech engine's service connection is released with the screen.
        textToSpeech.shutdown();
    }

    /**
     * Returns the characters of word, duplicates kept, in random order; these are exactly the
     * tiles the keyboard shows. For example "book" may come back as o, k, b, o.
     */
    private List<Character> generateCharacter(String word) {
        List<Character> listCharacter = new ArrayList<>();
        listCharacter.addAll(listLetter);

        Character character[] = toCharacterArray(word);
        List<Character> list = new ArrayList<>();
        for (int i = 0; i < character.length; i++) {
            list.add(character[i]);
        }
        for (int i = 0; i < list.size(); i++) {
            if (listCharacter.contains(list.get(i))) {
                listCharacter.remove(list.get(i));
            }
        }
        // Shuffling keeps the tile order from spelling out the answer.
        Collections.shuffle(list);
        return list;
    }

    /**
     * Rebuilds the keyboard from scratch, one tile per letter of word, shown in upper case. Each
     * tile's tag is its position, which equals its child index in flowLayout because the layout
     * was just emptied and tiles are added in order; OnClickWord relies on this to find a tile
     * with getTextViewByIndex.
     */
    private void generateKeyboardView(String word) {
        flowLayout.removeAllViews();
        List<Character> array = generateCharacter(word);
        for (int i = 0; i < array.size(); i++) {
            TextView t = new TextView(this);
            // Tiles are 40 dp squares: at a density of 2.0 this gives 80 px, with 8 px margins on
            // each side.
            int px = (int) (40 * (getResources().getDisplayMetrics().density));
            FlowLayout.LayoutParams llp = new FlowLayout.LayoutParams(px, px);
            llp.bottomMargin = 8;
            llp.leftMargin = 8;
            llp.rightMargin = 8;
            llp.topMargin = 8;
            t.setPadding(0, 0, 0, 0);
            t.setTextSize(20);
            t.setGravity(Gravity.CENTER);
            String c = new String("" + String.valueOf(array.get(i)));
            t.setText(c.toUpperCase());

            t.setBackgroundResource(R.drawable.selector_item_category);
            t.setSingleLine(true);
            t.setOnClickListener(onClickSpell);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setTag(i);
            // The asset typeface is set last, so it replaces the bold default set above.
            t.setTypeface(typeface);
            flowLayout.addView(t, llp);
        }
    }

    /**
     * Builds one empty answer slot per character of word in flowWord. Empty text marks a slot as
     * free, which getIndexTextViewEmpty, getTextViewEmpty and getTextFromWord all rely on; a slot
     * gets a tag only when OnClickSpell fills it.
     */
    private void generateWord(String word) {
        flowWord.removeAllViews();
        Character array[] = toCharacterArray(word);
        for (int i = 0; i < array.length; i++) {
            TextView t = new TextView(this);
            int px = (int) (40 * (getResources().getDisplayMetrics().density));
            FlowLayout.LayoutParams llp = new FlowLayout.LayoutParams(px, px);
            llp.bottomMargin = 8;
            llp.leftMargin = 8;
            llp.rightMargin = 8;
            llp.topMargin = 8;
            t.setPadding(0, 0, 0, 0);
            t.setTextSize(20);
            t.setGravity(Gravity.CENTER);

            t.setBackgroundResource(R.drawable.border_item_word);
            t.setSingleLine(true);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setOnClickListener(onClickWord);
            flowWord.addView(t, llp);
        }
    }

    /**
     * Converts a String to a Character[] with each index holding one character.
     */
    public Character[] toCharacterArray(String string) {

        // Null input gives null rather than an empty array; callers here pass word.name.
        if (string == null)
            return null;

        int len = string.length();
        Character[] charArray = new Character[len];

        for (int i = 0; i < len; i++)
            charArray[i] = new Character(string.charAt(i));

        return charArray;
    }

    /**
     * Joins the letters in the filled slots from left to right, skipping empty ones, and never
     * returns null; slots C, empty, T give "CT".
     */
    private String getTextFromWord() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < flowWord.getChildCount(); i++) {
            TextView textView = (TextView) flowWord.getChildAt(i);
            if (!textView.getText().toString().isEmpty()) {
                stringBuilder.append(textView.getText().toString());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the position of the first empty slot, or -1 when every slot is filled or there are
     * none.
     */
    private int getIndexTextViewEmpty() {
        int index = -1;
        for (int i = 0; i < flowWord.getChildCount(); i++) {
            TextView textView = (TextView) flowWord.getChildAt(i);
            if (textView.getText().toString().isEmpty()) {
                return i;
            }
        }
        return index;
    }

    /**
     * Finds the tile to hint: takes the letter word.name needs at the first empty slot and returns
     * the first tile whose text equals it ignoring case. Used tiles have had their text cleared,
     * so they are skipped. For "cat" with slot 0 filled, index 1 gives 'a' and the first tile
     * reading A is returned.
     */
    private TextView getTextViewSuggest() {
        int index = getIndexTextViewEmpty();
        if (index == -1)
            return null;
        // Needs as many slots as word.name has characters, which holds because both are built from
        // the same name.
        Character character = word.name.charAt(index);
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            TextView textView = (TextView) flowLayout.getChildAt(i);
            String ch = textView.getText().toString();
            if (!ch.isEmpty()) {
                if (ch.toLowerCase().equals(String.valueOf(character).toLowerCase())) {
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * Like getIndexTextViewEmpty, but returns the slot itself and records its position in
     * indexTextView; when no slot is empty, indexTextView keeps its old value.
     */
    private TextView getTextViewEmpty() {
        for (int i = 0; i < flowWord.getChildCount(); i++) {
            TextView textView = (TextView) flowWord.getChildAt(i);
            if (textView.getText().toString().isEmpty()) {
                indexTextView = i;
                return textView;
            }
        }
        return null;
    }

    /**
     * Maps a tile index stored in a slot's tag back to the keyboard tile at that child position.
     */
    private TextView getTextViewByIndex(int index) {
        if (flowLayout.getChildCount() >= index) {
            return (TextView) flowLayout.getChildAt(index);
        }
        return null;
    }

    /**
     * Reports the last letter of answer when it differs from the letter at the same position in
     * word.name, and an empty string when it matches or answer is longer than the word. With word
     * "cat", "cb" returns "b" and "ca" returns "". answer must be non-empty and word non-null.
     */
    public String checkWord(String answer) {
        Log.e("Alex check word", answer);
        int length = answer.length();
        int lenthWord = word.name.length();
        if (length > lenthWord) {
            return "";
        }
        char a = answer.charAt(answer.length() - 1);
        char b = word.name.charAt(answer.length() - 1);
        if (a == b) {
            return "";
        }
        return String.valueOf(answer.charAt(answer.length() - 1));
    }

    /**
     * Writes this word's favourite flag to its MyWord row, matched by id, then toasts the word's
     * name with the learned or not-learned message for the new value.
     */
    private void updateFavourite(Word word) {
        ContentValues cv = new ContentValues();
        cv.put("favourite", word.favourite);
        long rowAffected = Application.database.update("MyWord", cv, " id = ? ", new String[]{"" + word.id});
        if (rowAffected != -1) {

            if (word.favourite) {
                CommonUtil.showToast(LearnWordByWritenType2Activity.this, "\"" + word.name + "\" " + getString(R.string.word_learn));
            } else {
                CommonUtil.showToast(LearnWordByWritenType2Activity.this, "\"" + word.name + "\" " + getString(R.string.word_not_learn));
            }
        }
    }

    /**
     * Flips the current word's favourite flag and stores it; setupViewPager and resetControl
     * detach this listener while they set cbLearn from the stored flag, so syncing the box never
     * flips the flag.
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
     * Undoes a letter: tapping a filled slot puts its letter back on the tile named by the slot's
     * tag, enables that tile again and empties the slot. Empty slots are ignored, so the tag is
     * only read from slots that OnClickSpell has filled.
     */
    class OnClickWord implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (!text.isEmpty()) {
                int index = (Integer) textView.getTag();
                TextView textKeyboard = getTextViewByIndex(index);
                if (textKeyboard != null) {
                    textKeyboard.setText(text);
                    textKeyboard.setEnabled(true);
                    textView.setText("");
                }
                // Any solved word on display is hidden, since the row no longer spells it.
                txtWord.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Places a tapped tile's letter into the first empty slot and grades it, then checks whether
     * the whole row now spells the word. For "cat" with tiles T, C, A: tapping C fills slot 0 in
     * green, A fills slot 1 in green, T fills slot 2, and "CAT" equals "cat" ignoring case, so the
     * word is shown as solved.
     */
    class OnClickSpell implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            TextView textView = (TextView) view;

            TextView textViewWord = getTextViewEmpty();
            // With every slot filled the tap is ignored and the tile keeps its letter.
            if (textViewWord == null) {
                return;
            }
            String text = textView.getText().toString();
            textViewWord.setText(text);
            if (indexTextView != -1) {
                // The slot remembers which tile it came from, so OnClickWord can return the
                // letter.
                textViewWord.setTag(textView.getTag());
                String c = String.valueOf(word.name.charAt(indexTextView));
                // Green when the letter matches word.name at this slot ignoring case, red
                // otherwise; the colour stays on the slot until the row is rebuilt.
                if (text.toLowerCase().equals(c.toLowerCase())) {
                    textViewWord.setTextColor(Color.parseColor("#005900"));
                } else {
                    textViewWord.setTextColor(Color.parseColor("#b32400"));
                }
            }
            // The used tile is emptied and disabled so it can't be tapped again until OnClickWord
            // restores it; its normal background also removes any help outline.
            textView.setText("");
            textView.setEnabled(false);
            textView.setBackgroundResource(R.drawable.selector_item_category);
            String textWord = getTextFromWord();
            if (textWord == null) {
                return;
            }
            // Only a full, correct row matches, because the joined text skips empty slots and must
            // equal the whole name.
            if (word.name.toLowerCase().equals(textWord.toLowerCase())) {
                txtWord.setText(word.name);
                txtWord.setTextColor(Color.parseColor("#ff669900"));
                txtWord.setVisibility(View.VISIBLE);

                // Marking the word answered makes onPageSelected show the answer instead of tiles,
                // and it is what isFinishQuestion counts.
                word.yourAnswer = word.name;

                txtSpell.setText(word.spell.isEmpty() ? "" : "/"+word.spell+"/");
                txtSpell.setVisibility(View.VISIBLE);
                // The result display appears once the last unanswered word is solved, whichever
                // page that word is on.
                if (isFinishQuestion()) {
                    LearnWordByWritenActivity.showResult(LearnWordByWritenType2Activity.this, wordList, cbLearnAgain);
                }
            }
        }
    }

    /**
     * Turns the topic list into quiz words, one per topic, in random order; the caller's list
     * itself is shuffled. With fewer than 10 topics no words are built.
     */
    private void generateWord(List<Topic> listTopic) {

        Collections.shuffle(listTopic);

        // listAdd starts as a full copy of the topics and is refilled after each word, so every
        // word draws its choices from the whole list.
        listAdd = new ArrayList<>();
        listAdd.addAll(listTopic);
        if (listTopic.size() >= 10) {
            for (Topic topic : listTopic) {

                Word word = new Word();
                word.id = topic.id;
                word.name = topic.name;
                word.spell = topic.spell;
                word.mean = topic.getCorrectMean();
                word.favourite = topic.favourite;

                // The correct meaning goes into one of four answer fields picked at random, 0 to 3
                // for answer1 to answer4; the other three are filled through getRandomAnswer from
                // listAdd, after the topic itself has been removed from it.
                Random random = new Random();
                int ra = random.nextInt(4);

                switch (ra) {
                    case 0:
                        word.answer1 = topic.getCorrectMean();
                        listAdd.remove(topic);

                        // Each callback stores the picked topic's correct meaning and removes that
                        // topic from listAdd, narrowing the pool for the next pick.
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

                listAdd.clear();
                listAdd.addAll(listTopic);
            }

            // The first shuffled word is the one setupViewPager shows first.
            this.word = wordList.get(0);
        } else {
            // The dialog's only button finishes the screen; meanwhile setupViewPager still runs,
            // with an empty wordList.
            DialogFactory.showOneButtonDialog(LearnWordByWritenType2Activity.this, getString(R.string.learning_vocabulary), getString(R.string.learning_vocabulary_message), getString(R.string.yes), new DialogListener() {
                @Override
                public void isActionYes(boolean isYes) {
                    LearnWordByWritenType2Activity.this.finish();
                }
            });
        }
    }

    /**
     * Reads every MyWord row whose favourite flag is 1, ordered by id, and builds a Topic for
     * each; a stored favourite above 0 counts as true.
     */
    private List<Topic> getWordFrom600() {
        List<Topic> listTopic = new ArrayList<>();
        String query = "select * from MyWord where favourite = 1  order by id asc";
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
            boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
            // create a Topic object with the information from the database
            Topic topic = new Topic(id, name, mean, your_mean, spell, group, example1, mean_exmaple1, example2, mean_example2, favourite, image, category);
            listTopic.add(topic);
        }
        return listTopic;
    }

    /**
     * Binds wordList to the pager and keeps word, the progress bar, the counter and the controls
     * in step with the page in view. An answered page shows the stored answer with tiles and slots
     * hidden and help and pronunciation disabled; any other page gets fresh tiles and empty slots,
     * so a half-filled row starts over when its page is selected again.
     */
    private void setupViewPager() {
        progressBar.setMax(wordList.size());
        // Stretches the bar to three times its height; progress runs from 1 to wordList.size(), so
        // page 3 of 12 shows 3 of 12.
        progressBar.setScaleY(3f);

        adapterViewPager = new MyPagerWriten2Adapter(getSupportFragmentManager(), wordList);
        vpPager.setAdapter(adapterViewPager);

        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                progressBar.setProgress(position + 1);
                boolean isSound = SharePreUtils.isSoundVoca(LearnWordByWritenType2Activity.this);
                // word is replaced first, because resetControl and every checkbox listener read
                // it.
                word = wordList.get(position);
                if (word != null) {
                    if (isSound) {
                        textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
                    }
                    resetControl();
                    tvNumber.setText(position + 1 + "/" + wordList.size());
                    if (word.yourAnswer != null) {
                        txtWord.setText(word.yourAnswer);
                        txtSpell.setText("/"+word.spell+"/");
                        txtSpell.setVisibility(View.VISIBLE);
                        flowLayout.setVisibility(View.INVISIBLE);
                        flowWord.setVisibility(View.INVISIBLE);
                        cbHelp.setEnabled(false);
                        cbPro.setEnabled(false);
                    } else {
                        generateKeyboardView(word.name);
                        generateWord(word.name);
                        flowLayout.setVisibility(View.VISIBLE);
                        flowWord.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager does not report the first page as selected, so page 0 is set up here by hand;
        // with no words, word stays null and this is skipped.
        if (word != null) {

            boolean isSound = SharePreUtils.isSoundVoca(this);
            if (isSound) {
                textToSpeech.speak(word.name, TextToSpeech.QUEUE_FLUSH, null);
            }
            cbLearn.setOnCheckedChangeListener(null);
            cbLearn.setChecked(word.favourite);
            cbLearn.setOnCheckedChangeListener(onCheckChange);

            generateKeyboardView(word.name);
            generateWord(word.name);
            tvNumber.setText(1 + "/" + wordList.size());
            progressBar.setProgress(1);

        }
    }

    /**
     * Prepares the controls for a newly selected word: syncs cbLearn without firing its listener,
     * clears the answer and spelling texts, hides the pronunciation box when the word has no
     * spelling, and re-enables help and pronunciation. word must be non-null.
     */
    private void resetControl() {
        cbLearn.setOnCheckedChangeListener(null);
        cbLearn.setChecked(word.favourite);
        cbLearn.setOnCheckedChangeListener(onCheckChange);
        txtWord.setText("");
        txtSpell.setText("");
        cbPro.setVisibility(word.spell.isEmpty() ? View.GONE : View.VISIBLE);
        cbHelp.setEnabled(true);
        cbPro.setEnabled(true);
    }

    @OnClick(R.id.img_back)
    public void onBack(View view) {
        finish();
    }

    /**
     * Shows the interstitial if it has loaded; otherwise starts a new load unless one is already
     * in progress.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                AdRequest adRequest1 = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest1);
            }
        }
    }

    /**
     * True when every word has an answer; with an empty wordList it is also true, since 0 equals
     * 0.
     */
    public boolean isFinishQuestion() {
        int count = 0;
        for (Word word : wordList) {
            if (word.yourAnswer != null) {
                count++;
            }
        }
        if (count == wordList.size()) {
            return true;
        } else {
            return false;
        }
    }
}
