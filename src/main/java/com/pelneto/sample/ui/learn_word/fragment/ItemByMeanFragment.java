/*
 * Shows one word with four selectable meanings as a quiz page and grades a tap against the word's
 * stored meaning. newInstance packs the Word into the arguments; work reads it back and
 * initControl fills the views, redrawing an earlier answer if the Word already carries one. A tap
 * goes through updateResult and then locks all four rows. The fragment then asks the host
 * LearnWordByMeanActivity whether every question is done, to show the result dialog, and whether
 * to reveal its previous button.
 */
package com.pelneto.sample.ui.learn_word.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.dialog.ResultDialog;
import com.pelneto.sample.model.Word;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.learn_word.LearnWordByMeanActivity;
import com.pelneto.sample.utils.CommonUtil;

public class ItemByMeanFragment extends BaseFragment {

    /**
     * Passed to setResult when the user accepts the result dialog, just before the activity
     * finishes.
     */
    public static final int RESULT_CODE = 444;
    /**
     * The texts bound here are what a tap submits and what is compared with word.mean.
     */
    @BindView(R.id.txt_example)
    TextView btnAnswer1;
    @BindView(R.id.txt_mean_of_example)
    TextView btnAnswer2;
    @BindView(R.id.btn_answer3)
    TextView btnAnswer3;
    @BindView(R.id.btn_answer4)
    TextView btnAnswer4;
    @BindView(R.id.layoutItem1)
    LinearLayout layoutItem1;
    @BindView(R.id.layoutItem2)
    LinearLayout layoutItem2;
    @BindView(R.id.layoutItem3)
    LinearLayout layoutItem3;
    @BindView(R.id.layoutItem4)
    LinearLayout layoutItem4;
    private TextToSpeech textToSpeech;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_spell)
    TextView txtSpell;

    /**
     * Read from the arguments in work(); updateResult writes its yourAnswer, and its mean is the
     * key every answer is graded against.
     */
    private Word word;

    /**
     * Puts the Word under Constant.WORD, where work() reads it back; putSerializable requires Word
     * to be Serializable.
     */
    public static ItemByMeanFragment newInstance(int page, Word word) {
        ItemByMeanFragment fragmentFirst = new ItemByMeanFragment();
        Bundle args = new Bundle();
        args.putSerializable(Constant.WORD, word);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_by_mean;
    }

    @Override
    protected void work() {
        super.work();
        // The arguments must have been set through newInstance; otherwise getArguments() returns
        // null and this line throws.
        word = (Word) getArguments().getSerializable(Constant.WORD);
        initControl();
    }

    private void initControl() {
        // Skips all setup when the Word is missing or the fragment is detached, leaving the
        // layout's default text.
        if (word == null || getActivity() == null)
            return;
        txtName.setText(word.name);
        // The answers are trimmed before display, so later getText() comparisons see the trimmed
        // strings.
        btnAnswer1.setText(word.answer1.trim());
        btnAnswer2.setText(word.answer2.trim());
        btnAnswer3.setText(word.answer3.trim());
        btnAnswer4.setText(word.answer4.trim());
        // A non-null yourAnswer means this Word was already answered, so the rows are locked and
        // the earlier outcome is redrawn.
        if (word.yourAnswer != null) {
            isEnableControl(false);
            // Right answer: the row whose text exactly equals yourAnswer turns green; if no row
            // matches, nothing is coloured.
            if (word.mean.equals(word.yourAnswer)) {
                if (word.yourAnswer.equals(btnAnswer1.getText().toString())) {
                    layoutItem1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                } else if (word.yourAnswer.equals(btnAnswer2.getText().toString())) {
                    layoutItem2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                } else if (word.yourAnswer.equals(btnAnswer3.getText().toString())) {
                    layoutItem3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                } else if (word.yourAnswer.equals(btnAnswer4.getText().toString())) {
                    layoutItem4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                }
            } else {
                // Wrong answer: the correct row turns green first, then the chosen row red. For
                // example, mean "cat" and yourAnswer "dog" on row 3 give the "cat" row green and
                // row 3 red.
                showCorrectAnswer();
                if (word.yourAnswer.equals(btnAnswer1.getText().toString())) {
                    layoutItem1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                } else if (word.yourAnswer.equals(btnAnswer2.getText().toString())) {
                    layoutItem2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                } else if (word.yourAnswer.equals(btnAnswer3.getText().toString())) {
                    layoutItem3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                } else if (word.yourAnswer.equals(btnAnswer4.getText().toString())) {
                    layoutItem4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                }
            }
        }
    }

    @OnClick({R.id.layoutItem1, R.id.layoutItem2, R.id.layoutItem3, R.id.layoutItem4})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutItem1:
                updateResult(btnAnswer1.getText().toString(), layoutItem1);
                break;
            case R.id.layoutItem2:
                updateResult(btnAnswer2.getText().toString(), layoutItem2);
                break;
            case R.id.layoutItem3:
                updateResult(btnAnswer3.getText().toString(), layoutItem3);
                break;
            case R.id.layoutItem4:
                updateResult(btnAnswer4.getText().toString(), layoutItem4);
                break;
        }
        // Locks the rows so the word cannot be re-answered; initControl restores the same lock
        // when the page is rebuilt.
        isEnableControl(false);
        // The host must be LearnWordByMeanActivity, or each cast here throws ClassCastException.
        if (((LearnWordByMeanActivity) getActivity()).isFinishQuestion()) {
            ResultDialog dialog = new ResultDialog(getActivity(), ((LearnWordByMeanActivity) getActivity()).wordList, new ResultDialog.DialogMessageListener() {
                @Override
                public void returnValue(boolean isChoiceOK) {
                    // Accepting returns RESULT_CODE to the caller and closes the activity;
                    // declining keeps it open and reveals the learn-again image.
                    if (isChoiceOK) {
                        getActivity().setResult(RESULT_CODE);
                        getActivity().finish();
                    } else {
                        ((LearnWordByMeanActivity) getActivity()).imgLearnAgain.setVisibility(View.VISIBLE);
                    }
                }
            });
            dialog.show();
        }

        // Reveals the previous button when indexNotAnswer() is not -1 while on the last page, e.g.
        // mPosition 9 with 10 words.
        if (((LearnWordByMeanActivity) getActivity()).indexNotAnswer() != -1 && ((LearnWordByMeanActivity) getActivity()).mPosition == ((LearnWordByMeanActivity) getActivity()).wordList.size() - 1) {
            ((LearnWordByMeanActivity) getActivity()).fabPrevious.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4})
    public void onClickImage(View v) {
        // Each image opens DetailActivity for the matching id1 to id4 of the Word, sent as an int
        // under Constant.TOPIC_ID.
        switch (v.getId()) {
            case R.id.imageView1:
                startDetail(word.id1);
                break;
            case R.id.imageView2:
                startDetail(word.id2);
                break;
            case R.id.imageView3:
                startDetail(word.id3);
                break;
            case R.id.imageView4:
                startDetail(word.id4);
                break;
        }
    }

    private void startDetail(int id) {

        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra(Constant.TOPIC_ID, id);
        startActivity(intent);
    }

    private void updateResult(String answer, LinearLayout btn) {
        // Storing the answer on the Word lets initControl redraw this state later; the spelling is
        // shown only once an answer is given.
        word.yourAnswer = answer;
        txtSpell.setText("/" + word.spell + "/");
        txtSpell.setVisibility(View.VISIBLE);

        // Grading is an exact, case-sensitive match against mean; playMusic gets true for right
        // and false for wrong.
        if (word.mean.equals(word.yourAnswer)) {
            CommonUtil.playMusic(getActivity(), true);
            btn.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else {
            CommonUtil.playMusic(getActivity(), false);
            btn.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
            showCorrectAnswer();
        }
    }

    private void showCorrectAnswer() {
        // Unlike grading, this match ignores case and trims the row text, stopping at the first
        // match; e.g. mean "Cat" matches a row showing "cat".
        if (word.mean.equalsIgnoreCase(btnAnswer1.getText().toString().trim())) {
            layoutItem1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else if (word.mean.equalsIgnoreCase(btnAnswer2.getText().toString().trim())) {
            layoutItem2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else if (word.mean.equalsIgnoreCase(btnAnswer3.getText().toString().trim())) {
            layoutItem3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else if (word.mean.equalsIgnoreCase(btnAnswer4.getText().toString().trim())) {
            layoutItem4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        }
    }

    private void isEnableControl(boolean isEnable) {
        layoutItem1.setEnabled(isEnable);
        layoutItem2.setEnabled(isEnable);
        layoutItem3.setEnabled(isEnable);
        layoutItem4.setEnabled(isEnable);
    }
}
