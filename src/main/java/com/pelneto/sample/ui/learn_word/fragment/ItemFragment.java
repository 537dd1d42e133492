/*
 * Shows one word with four answer buttons as a quiz page inside LearnWordActivity. newInstance
 * stores the Word; work reads it back and initControl fills the views, showing the spelling only
 * for learn kind 0 and redrawing any earlier answer. A tap records and grades the answer, locks
 * the buttons, and checks with the activity whether to show the result dialog or its previous
 * button.
 */
package com.pelneto.sample.ui.learn_word.fragment;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.dialog.ResultDialog;
import com.pelneto.sample.model.Word;
import com.pelneto.sample.ui.learn_word.LearnWordActivity;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;

public class ItemFragment extends BaseFragment {

    /**
     * Static but not final, so any code can change the value sent back by setResult.
     */
    public static int RESULT_CODE = 11;
    @BindView(R.id.btn_answer1)
    Button btnAnswer1;
    @BindView(R.id.btn_answer2)
    Button btnAnswer2;
    @BindView(R.id.btn_answer3)
    Button btnAnswer3;
    @BindView(R.id.btn_answer4)
    Button btnAnswer4;
    private TextToSpeech textToSpeech;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_spell)
    TextView txtSpell;

    /**
     * updateResult-style state lives here: onClick writes yourAnswer, and initControl reads it to
     * restore an answered page.
     */
    private Word word;

    public static ItemFragment newInstance(int page, Word word) {
        ItemFragment fragmentFirst = new ItemFragment();
        Bundle args = new Bundle();
        // work() reads the Word back under this same key, so the two must match.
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
        return R.layout.fragment_item;
    }

    @Override
    protected void work() {
        super.work();
        // It throws if the fragment was created without newInstance, since getArguments() would be
        // null.
        word = (Word) getArguments().getSerializable(Constant.WORD);
        initControl();
    }

    private void initControl() {
        if (word == null || getActivity() == null)
            return;
        txtName.setText(word.name.trim());
        // The learn kind comes from shared preferences; only kind 0 shows the spelling, any other
        // value hides it.
        int kind = SharePreUtils.getKindOfLearn(getActivity());

        if (kind == 0) {
            // When spell is null or empty the view is still shown, keeping whatever text it
            // already has; otherwise it reads "/spell/".
            if (word.spell != null && !word.spell.isEmpty()) {
                txtSpell.setText("/" + word.spell + "/");
            }
            txtSpell.setVisibility(View.VISIBLE);
        } else {
            txtSpell.setVisibility(View.GONE);
        }
        btnAnswer1.setText(word.answer1.trim());
        btnAnswer2.setText(word.answer2.trim());
        btnAnswer3.setText(word.answer3.trim());
        btnAnswer4.setText(word.answer4.trim());
        // A stored answer locks the buttons and repaints the outcome: green on the chosen button
        // if right; otherwise the correct button green and the chosen one red.
        if (word.yourAnswer != null) {
            isEnableControl(false);
            if (word.mean.equals(word.yourAnswer)) {
                if (word.yourAnswer.equals(btnAnswer1.getText().toString())) {
                    btnAnswer1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                } else if (word.yourAnswer.equals(btnAnswer2.getText().toString())) {
                    btnAnswer2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                } else if (word.yourAnswer.equals(btnAnswer3.getText().toString())) {
                    btnAnswer3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                } else if (word.yourAnswer.equals(btnAnswer4.getText().toString())) {
                    btnAnswer4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                }
            } else {
                showCorrectAnswer();
                if (word.yourAnswer.equals(btnAnswer1.getText().toString())) {
                    btnAnswer1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                } else if (word.yourAnswer.equals(btnAnswer2.getText().toString())) {
                    btnAnswer2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                } else if (word.yourAnswer.equals(btnAnswer3.getText().toString())) {
                    btnAnswer3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                } else if (word.yourAnswer.equals(btnAnswer4.getText().toString())) {
                    btnAnswer4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                }
            }
        }
    }

    @OnClick({R.id.btn_answer1, R.id.btn_answer2, R.id.btn_answer3, R.id.btn_answer4})
    public void onClick(View v) {
        Button btn = (Button) v;
        // The button's displayed, trimmed text becomes the answer, so grading compares it exactly,
        // and case-sensitively, with mean.
        word.yourAnswer = btn.getText().toString();

        if (word.mean.equals(word.yourAnswer)) {
            CommonUtil.playMusic(getActivity(), true);
            btn.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else {
            CommonUtil.playMusic(getActivity(), false);
            btn.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
            showCorrectAnswer();
        }
        // Locking all four buttons leaves one answer per word; initControl reapplies the lock when
        // the page is rebuilt.
        isEnableControl(false);
        // The host must be LearnWordActivity, or these casts throw ClassCastException; accepting
        // the dialog returns RESULT_CODE and finishes, declining reveals the learn-again image.
        if (((LearnWordActivity) getActivity()).isFinishQuestion()) {
            ResultDialog dialog = new ResultDialog(getActivity(), ((LearnWordActivity) getActivity()).wordList, new ResultDialog.DialogMessageListener() {
                @Override
                public void returnValue(boolean isChoiceOK) {
                    if (isChoiceOK) {
                        getActivity().setResult(RESULT_CODE);
                        getActivity().finish();
                    } else {
                        ((LearnWordActivity) getActivity()).imgLearnAgain.setVisibility(View.VISIBLE);
                    }
                }
            });
            dialog.show();
        }
        // The previous button appears only on the last page, e.g. mPosition 4 of 5 words, while
        // indexNotAnswer() is not -1.
        if (((LearnWordActivity) getActivity()).indexNotAnswer() != -1 && ((LearnWordActivity) getActivity()).mPosition == ((LearnWordActivity) getActivity()).wordList.size() - 1) {
            ((LearnWordActivity) getActivity()).fabPrevious.setVisibility(View.VISIBLE);
        }
    }

    private void showCorrectAnswer() {
        // This lookup ignores case and trims the text, and the first matching button wins; e.g.
        // mean "Dog" matches a button reading "dog".
        if (word.mean.equalsIgnoreCase(btnAnswer1.getText().toString().trim())) {
            btnAnswer1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else if (word.mean.equalsIgnoreCase(btnAnswer2.getText().toString().trim())) {
            btnAnswer2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else if (word.mean.equalsIgnoreCase(btnAnswer3.getText().toString().trim())) {
            btnAnswer3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else if (word.mean.equalsIgnoreCase(btnAnswer4.getText().toString().trim())) {
            btnAnswer4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        }
    }

    /**
     * Disables or enables the four buttons together; in this class it is always called with false.
     */
    private void isEnableControl(boolean isEnable) {
        btnAnswer1.setEnabled(isEnable);
        btnAnswer2.setEnabled(isEnable);
        btnAnswer3.setEnabled(isEnable);
        btnAnswer4.setEnabled(isEnable);
    }
}
