/*
 * Shows one quiz question: the word's name, an optional spelling, and four candidate images that
 * Glide loads from word.answer1 to answer4, with each image tagged with its source string. A tap
 * checks whether the tapped tag contains word.mean, colors the chosen frame green or red, reveals
 * the correct frame, records the choice in word.yourAnswer and locks all four images. Because the
 * choice is kept on the Word, reopening the question replays the same coloring in initControl. The
 * host must be LearnWordByImageActivity, whose answer state decides when the result dialog and the
 * previous button appear.
 */
package com.pelneto.sample.ui.learn_word.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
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
import com.pelneto.sample.ui.learn_word.LearnWordByImageActivity;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;

public class ItemImageFragment extends BaseFragment {

    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.imageView3)
    ImageView imageView3;
    @BindView(R.id.imageView4)
    ImageView imageView4;
    @BindView(R.id.txt_spell)
    TextView txtSpell;
    @BindView(R.id.layoutImage1)
    LinearLayout layoutImage1;
    @BindView(R.id.layoutImage2)
    LinearLayout layoutImage2;
    @BindView(R.id.layoutImage3)
    LinearLayout layoutImage3;
    @BindView(R.id.layoutImage4)
    LinearLayout layoutImage4;
    @BindView(R.id.txt_mean)
    TextView txtMean;
    @BindView(R.id.layout_image)
    LinearLayout layoutImage;

    private TextToSpeech textToSpeech;


    /**
     * Passed to the host's setResult when the user confirms the end-of-quiz dialog, just before
     * the activity finishes.
     */
    public static final int RESULT_CODE = 90;

    /**
     * Question shown here. Its yourAnswer is null until a choice is made and afterwards holds the
     * tapped image's tag, which drives both scoring and the replayed coloring.
     */
    private Word word;

    /**
     * The word travels as a Serializable argument under Constant.WORD and is read back in work(),
     * so it comes back with the fragment's arguments when the system recreates the fragment.
     */
    public static ItemImageFragment newInstance(int position, Word word) {
        ItemImageFragment fragmentFirst = new ItemImageFragment();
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
        return R.layout.fragment_item_image;
    }


    @Override
    protected void work() {
        super.work();
        // The word must be read before initControl, because initControl returns without touching
        // any view when word is null.
        word = (Word) getArguments().getSerializable(Constant.WORD);
        initControl();
    }


    /**
     * Fills the views from word and does nothing if word is missing or the fragment is detached,
     * so every view access below may assume both are present.
     */
    private void initControl() {
        if (word != null && getActivity() != null) {
            txtName.setText(word.name.trim());
            int kind = SharePreUtils.getKindOfLearn(getActivity());
            // Spelling shows only when the saved learning kind is 0 and a spelling exists. A
            // spelling "kat" becomes "/kat/", while an empty spelling leaves the line visible but
            // blank.
            if (kind == 0 && word.spell != null) {
                txtSpell.setText(!word.spell.isEmpty() ? "/" + word.spell + "/" : "");
                txtSpell.setVisibility(View.VISIBLE);
            } else {
                txtSpell.setVisibility(View.GONE);
            }
            Log.e("Mira 1", word.answer1 + "  ");
            Log.e("Mira 2", word.answer2 + "  ");
            Log.e("Mira 3", word.answer3 + "  ");
            Log.e("Mira 4", word.answer4 + "  ");
            // The first image goes through target instead of straight into imageView1. As a
            // result, the whole image area becomes visible only once that image arrives, and a
            // failed load raises the connection dialog. The other three images load directly.
            Glide.with(getActivity()).load(word.answer1).into(target);
            Glide.with(getActivity()).load(word.answer2).into(imageView2);
            Glide.with(getActivity()).load(word.answer3).into(imageView3);
            Glide.with(getActivity()).load(word.answer4).into(imageView4);
            // Each tag keeps its answer string, which is the value onClick stores and every match
            // against word.mean reads. The tags must be set before the restore check below reads
            // them.
            imageView1.setTag(word.answer1);
            imageView2.setTag(word.answer2);
            imageView3.setTag(word.answer3);
            imageView4.setTag(word.answer4);

            //truong hop user quay ve question da lam roi
            if (word.yourAnswer != null) {
                // A question that was already answered comes back locked, so the first choice
                // stands.
                isEnableControl(false);
                if (word.yourAnswer.contains(word.mean)) { //neu la cau tra loi dung

                    // The chosen frame is found by testing each tag in order for the saved answer
                    // as a substring, so only the first matching image is painted.
                    if (imageView1.getTag().toString().contains(word.yourAnswer)) {
                        layoutImage1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                    } else if (imageView2.getTag().toString().contains(word.yourAnswer)) {
                        layoutImage2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                    } else if (imageView3.getTag().toString().contains(word.yourAnswer)) {
                        layoutImage3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                    } else if (word.yourAnswer.contains(imageView4.getTag().toString())) {
                        layoutImage4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                    }
                } else { //neu la cau tra loi sai

                    // On a wrong answer the correct frame is painted green first and the chosen
                    // frame red afterwards, the same order onClick uses.
                    showCorrectAnswer();
                    if (imageView1.getTag().toString().contains(word.yourAnswer))
                        layoutImage1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                    else if (imageView2.getTag().toString().contains(word.yourAnswer))
                        layoutImage2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                    else if (imageView3.getTag().toString().contains(word.yourAnswer))
                        layoutImage3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                    else if (imageView4.getTag().toString().contains(word.yourAnswer))
                        layoutImage4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                }
            }
        }
    }

    /**
     * Receives the first image. The imageView1 null check skips a result that arrives after unbind
     * has cleared the view fields.
     */
    SimpleTarget target = new SimpleTarget() {
        @Override
        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
            Drawable drawable = (Drawable) resource;
            if (drawable != null && imageView1 != null) {
                imageView1.setImageDrawable(drawable);
                layoutImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            showDialogWarning();
        }
    };

    /**
     * Shows a one-button dialog with the internet title and message. Any answer finishes the host
     * activity.
     */
    private void showDialogWarning() {
        DialogFactory.showOneButtonDialog(getActivity(), getString(R.string.internet), getString(R.string.internet_message), getString(R.string.okay), new DialogListener() {
            @Override
            public void isActionYes(boolean isYes) {
                getActivity().finish();
            }
        });
    }

    /**
     * Handles a tap on any of the four images. The answer is saved on word before scoring, so a
     * later visit to this question can rebuild the coloring.
     */
    @OnClick({R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4})
    public void onClick(View view) {
        ImageView ivCurrent = (ImageView) view;
        String yourAnswer = ivCurrent.getTag().toString();

        word.yourAnswer = yourAnswer;

        // The answer counts as correct when the tag contains word.mean as a substring; for
        // example, tag "img/cat.jpg" with mean "cat" is correct. The sound played tells right from
        // wrong.
        if (yourAnswer.contains(word.mean)) {
            CommonUtil.playMusic(getActivity(), true);
            switch (view.getId()) {
                case R.id.imageView1:
                    layoutImage1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                    break;
                case R.id.imageView2:
                    layoutImage2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                    break;
                case R.id.imageView3:
                    layoutImage3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                    break;
                case R.id.imageView4:
                    layoutImage4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
                    break;
            }
        } else {
            CommonUtil.playMusic(getActivity(), false);
            switch (view.getId()) {
                case R.id.imageView1:
                    layoutImage1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                    break;
                case R.id.imageView2:
                    layoutImage2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                    break;
                case R.id.imageView3:
                    layoutImage3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                    break;
                case R.id.imageView4:
                    layoutImage4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_red);
                    break;
            }
            // After the wrong choice is marked red, the correct image is highlighted green so the
            // user sees the answer.
            showCorrectAnswer();
        }
        // The second meaning is revealed only after a tap; restoring an answered question in
        // initControl does not set it.
        txtMean.setText(word.mean2);

        //Khi người dùng chọn 1 câu, thì không chọn câu khác nữa
        isEnableControl(false);

        // After each answer the host reports whether all questions are done. If they are, a result
        // dialog over the whole wordList opens, and confirming it returns RESULT_CODE and closes
        // the activity.
        if ( ( (LearnWordByImageActivity) getActivity()).isFinishQuestion()) {
            ResultDialog dialog = new ResultDialog(getActivity(), ((LearnWordByImageActivity) getActivity()).wordList, new ResultDialog.DialogMessageListener() {
                @Override
                public void returnValue(boolean isFinish) {
                    if (isFinish) {
                        // On cancel the activity stays open instead and offers the learn-again
                        // button.
                        getActivity().setResult(RESULT_CODE);
                        getActivity().finish();
                    } else
                        ( (LearnWordByImageActivity) getActivity()).imgLearnAgain.setVisibility(View.VISIBLE);
                }
            });
            dialog.show();
        }

        //truong hop nguoi user tra loi xong cau cuoi
        //va con cau chua tra loi, va dang o cau cuoi cung
        //thi cho back lai
        if ( ( (LearnWordByImageActivity) getActivity()).indexNotAnswer() != -1 &&  ( (LearnWordByImageActivity) getActivity()).mPosition ==  ( (LearnWordByImageActivity) getActivity()).wordList.size() - 1) {
            ( (LearnWordByImageActivity) getActivity()).fabPrevious.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Paints green the first image, checked from 1 to 4, whose trimmed tag contains word.mean. If
     * no tag matches, nothing is painted.
     */
    private void showCorrectAnswer() {
        if (imageView1.getTag().toString().trim().contains(word.mean)) {
            layoutImage1.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else if (imageView2.getTag().toString().trim().contains(word.mean)) {
            layoutImage2.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else if (imageView3.getTag().toString().trim().contains(word.mean)) {
            layoutImage3.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        } else if (imageView4.getTag().toString().trim().contains(word.mean)) {
            layoutImage4.setBackgroundResource(R.drawable.border_item_detail_press_cateogory_green);
        }
    }

    /**
     * Enables or disables all four images together. Both calls in this class pass false, which
     * locks a question once it is answered, because disabled views do not deliver clicks.
     */
    private void isEnableControl(boolean value) {
        imageView1.setEnabled(value);
        imageView2.setEnabled(value);
        imageView3.setEnabled(value);
        imageView4.setEnabled(value);
    }

}
