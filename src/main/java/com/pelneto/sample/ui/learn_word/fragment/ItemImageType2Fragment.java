/*
 * Runs one picture quiz question. It loads an image from the word's name, fills four answer rows
 * and reveals the word's meaning and spelling once a row is chosen. work reads the Word from the
 * arguments, and initControl restores any stored yourAnswer by colouring rows and locking them. A
 * row click goes through updateResult, which stores the choice in the fragment's Word and colours
 * rows. The click handler then asks the hosting LearnWordByImageType2Activity whether to show the
 * result dialog or the previous button. Tapping one of four images opens DetailActivity for the
 * matching id.
 */
package com.pelneto.sample.ui.learn_word.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.dialog.ResultDialog;
import com.pelneto.sample.model.Word;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.ui.learn_word.LearnWordByImageType2Activity;
import com.pelneto.sample.utils.CommonUtil;

public class ItemImageType2Fragment extends BaseFragment {

    /**
     * Set on the host activity just before it finishes, when the result dialog returns true.
     */
    public static final int RESULT_CODE = 77;
    @BindView(R.id.txt_mean)
    TextView txtMean;
    @BindView(R.id.txt_spell)
    TextView txtSpell;
    private TextToSpeech textToSpeech;
    private Word word;

    @BindView(R.id.imageView)
    ImageView imageView;

    @BindView(R.id.txt_example)
    TextView btnAnswer1;
    @BindView(R.id.txt_mean_of_example)
    TextView btnAnswer2;
    @BindView(R.id.btn_answer3)
    TextView btnAnswer3;
    @BindView(R.id.btn_answer4)
    TextView btnAnswer4;

    /**
     * Clickable rows wrapping the four answer texts. Each turns green or red after answering, and
     * all are disabled once an answer exists.
     */
    @BindView(R.id.layoutItem1)
    LinearLayout layoutItem1;
    @BindView(R.id.layoutItem2)
    LinearLayout layoutItem2;
    @BindView(R.id.layoutItem3)
    LinearLayout layoutItem3;
    @BindView(R.id.layoutItem4)
    LinearLayout layoutItem4;

    @BindView(R.id.tv_error)
    TextView tvError;

    /**
     * The raw SimpleTarget hands over an Object, so onResourceReady casts it to Drawable. The null
     * check on imageView covers a load that completes after unbind has cleared the views.
     */
    SimpleTarget target = new SimpleTarget() {
        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            Drawable drawable = (Drawable) resource;
            if (drawable != null && imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }

        // A failed image load shows a one-button dialog whose button closes the whole activity.
        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            showDialogWarning();
        }
    };

    /**
     * The page argument is ignored. Only the word goes into the arguments bundle, which is kept
     * when the fragment is recreated.
     */
    public static ItemImageType2Fragment newInstance(int page, Word word) {
        ItemImageType2Fragment fragmentFirst = new ItemImageType2Fragment();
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
        return R.layout.fragment_item_image_type3;
    }

    @Override
    protected void work() {
        super.work();
        // initControl writes to the bound views, so it has to run after binding, here from work.
        word = (Word) getArguments().getSerializable(Constant.WORD);
        initControl();
    }

    private void showDialogWarning() {
        // The listener finishes the host activity whatever value it receives.
        DialogFactory.showOneButtonDialog(getActivity(), getString(R.string.internet),
                getString(R.string.internet_message),
                getString(R.string.okay),
                new DialogListener() {

                    @Override
                    public void isActionYes(boolean value) {
                        getActivity().finish();

                    }
                });
    }

    private void initControl() {
        // A missing word or a detached fragment returns early, leaving the image and all four rows
        // empty.
        if (word == null || getActivity() == null) return;
        // The image source is word.name, and the result arrives later in target rather than on
        // this line.
        Glide.with(getActivity()).load(word.name).into(target);
        btnAnswer1.setText(word.answer1);
        btnAnswer2.setText(word.answer2);
        btnAnswer3.setText(word.answer3);
        btnAnswer4.setText(word.answer4);
        // A non-null yourAnswer means this question was already answered. The rows are locked and
        // their colours rebuilt without playing a sound.
        if (word.yourAnswer != null) {
            isEnableControl(false);
            // Correct answer: the row whose text exactly equals the stored answer turns green.
            // This match is case-sensitive and untrimmed, unlike showCorrectAnswer.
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
                // Wrong answer: the correct row turns green first, then the chosen row red. If the
                // stored answer matches no row, only the green row is shown.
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

    /**
     * Only the four rows are handled here, so word.yourAnswer is always set before the code below
     * runs.
     */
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
        // mean2 and spell are trimmed, so neither may be null; a spell of " abc " is shown as
        // /abc/.
        txtMean.setText(word.mean2.trim());
        txtSpell.setText("/" + word.spell.trim() + "/");
        // Locking all rows after the first choice keeps yourAnswer from being overwritten by a
        // second tap.
        isEnableControl(false);
        // The host must be a LearnWordByImageType2Activity or the casts throw. When
        // isFinishQuestion is true, a ResultDialog over its wordList is shown.
        if (((LearnWordByImageType2Activity) getActivity()).isFinishQuestion()) {
            ResultDialog dialog = new ResultDialog(getActivity(), ((LearnWordByImageType2Activity) getActivity()).wordList,
                    new ResultDialog.DialogMessageListener() {
                        @Override
                        public void returnValue(boolean value) {
                            // true sets RESULT_CODE and finishes the activity; false makes the
                            // activity's learn-again image visible.
                            if (value) {
                                getActivity().setResult(RESULT_CODE);
                                getActivity().finish();
                            } else {
                                ((LearnWordByImageType2Activity) getActivity()).imgLearnAgain.setVisibility(View.VISIBLE);
                            }
                        }
                    });
            dialog.show();
        }

        // The previous button appears only when indexNotAnswer is not -1 and this page's mPosition
        // is the last index. For example, with wordList of size 10, mPosition must be 9.
        if (((LearnWordByImageType2Activity) getActivity()).indexNotAnswer() != -1
                && ((LearnWordByImageType2Activity) getActivity()).mPosition == ((LearnWordByImageType2Activity) getActivity()).wordList.size() - 1)
            ((LearnWordByImageType2Activity) getActivity()).fabPrevious.setVisibility(View.VISIBLE);
    }

    /**
     * Each image opens details for the word's matching id1 to id4.
     */
    @OnClick({R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4})
    public void onClickImage(View v) {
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
        // The id travels under Constant.TOPIC_ID for DetailActivity to read.
        intent.putExtra(Constant.TOPIC_ID, id);
        startActivity(intent);
    }

    private void updateResult(String answer, LinearLayout btn) {
        if (word == null) return;
        // The choice is stored before the comparison so initControl can redraw this state when the
        // page is rebuilt.
        word.yourAnswer = answer;
        // The exact equals check decides which sound plays. A wrong pick gets red plus the green
        // correct row.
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
        // Marks the first row whose trimmed text equals word.mean ignoring case. For example, mean
        // "Cat" matches a row showing " cat ". No row changes if none matches.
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


    /**
     * Toggles all four rows together; false blocks further clicks.
     */
    private void isEnableControl(boolean value) {
        layoutItem1.setEnabled(value);
        layoutItem2.setEnabled(value);
        layoutItem3.setEnabled(value);
        layoutItem4.setEnabled(value);
    }
}
