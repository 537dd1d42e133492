/*
 * Displays the trimmed meaning of a Word passed in the fragment arguments. work recovers the word,
 * and initControl writes it to txtName. An existing yourAnswer on the word leads to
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

public class ItemLearnByWritenFragment extends BaseFragment {

    @BindView(R.id.txt_name)
    TextView txtName;

    private TextToSpeech textToSpeech;
    private Word word;

    /**
     * Packs the word under Constant.WORD; the page parameter is discarded.
     */
    public static ItemLearnByWritenFragment newInstance(int page, Word word) {
        ItemLearnByWritenFragment fragmentFirst = new ItemLearnByWritenFragment();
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
        // Expects newInstance to have set the arguments, otherwise getArguments is null.
        word = (Word) getArguments().getSerializable(Constant.WORD);
        initControl();
    }

    private void initControl() {
        // Returns early on a missing word or a detached fragment. mean must be non-null for trim.
        if (word == null || getActivity() == null) return;
        txtName.setText(word.mean.trim());

        if (word.yourAnswer != null) {
            isEnableControl(false);
        }
    }

    private void isEnableControl(boolean value) {
    }
}
