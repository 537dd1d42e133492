/*
 * Shows the word's meaning, trimmed, in one text view. The Word comes from the fragment arguments
 * when work runs. When the word already carries an answer, initControl calls
 * isEnableControl(false).
 */
package com.pelneto.sample.ui.learn_word.fragment;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import butterknife.BindView;

import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.model.Word;

public class ItemLearnByWriten2Fragment extends BaseFragment {

    @BindView(R.id.txt_name)
    TextView txtName;

    private TextToSpeech textToSpeech;
    private Word word;

    /**
     * Only the word is stored, under Constant.WORD; page is not kept.
     */
    public static ItemLearnByWriten2Fragment newInstance(int page, Word word) {
        ItemLearnByWriten2Fragment fragmentFirst = new ItemLearnByWriten2Fragment();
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
        return R.layout.fragment_item_learn_by_writen2;
    }

    @Override
    protected void work() {
        super.work();
        // Reads the arguments set by newInstance. Built any other way, getArguments is null and
        // this line throws.
        word = (Word) getArguments().getSerializable(Constant.WORD);
        initControl();
    }

    private void initControl() {
        // A missing word or a detached fragment leaves txtName unchanged. word.mean must be
        // non-null because it is trimmed.
        if (word == null || getActivity() == null) return;
        txtName.setText(word.mean.trim());

        if (word.yourAnswer != null) {
            isEnableControl(false);
        }
    }


    private void isEnableControl(boolean value) {

    }

}
