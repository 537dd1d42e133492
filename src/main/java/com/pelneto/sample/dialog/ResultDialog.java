/*
 * Shows a modal quiz summary. It compares each Word's typed answer with its meaning, shows the
 * correct and wrong counts and a circular percentage, and reports the user's choice to a
 * DialogMessageListener. The constructor only stores the activity, the list and the listener. All
 * views are built in onCreate, which calls getResult once when the dialog is first shown. The
 * positive and cancel buttons each send one boolean to the listener and then close the dialog.
 */
package com.pelneto.sample.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.pelneto.sample.R;
import com.pelneto.sample.model.Word;

import java.util.List;

public class ResultDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private DialogMessageListener dialogMessageListener;
    private Activity mActivity;
    private String mMessage;
    private CheckBox cbNotShowAgain;
    private List<Word> wordList;
    private TextView tvPositive, tvCancel, tvCorrect, tvWrong;
    private TableRow trCorrect, trWrong;
    private CircleProgress circleProgress;

    /**
     * The activity is kept so onCreate can get its layout inflater. The list is stored by
     * reference, so it is counted when onCreate runs, not when the constructor runs.
     */
    public ResultDialog(@NonNull Activity context, List<Word> wordList, DialogMessageListener listener) {
        super(context, R.style.CustomDialog);
        mActivity = context;
        dialogMessageListener = listener;
        this.wordList = wordList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Together with the empty onBackPressed, this means neither the back key nor an outside
        // tap closes the dialog, so the user leaves through the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View layout = inflater.inflate(R.layout.dialog_result, null);
        tvPositive = layout.findViewById(R.id.tv_positive);
        tvCancel = layout.findViewById(R.id.tv_cancel);
        tvCorrect = layout.findViewById(R.id.tv_correct_anwser);
        tvWrong = layout.findViewById(R.id.tv_wrong_anwser);
        circleProgress = layout.findViewById(R.id.circle_progress);
        trCorrect = layout.findViewById(R.id.tr_correct);
        trWrong = layout.findViewById(R.id.tr_wrong);
        trWrong.setOnClickListener(this);
        trCorrect.setOnClickListener(this);
        tvPositive.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        addContentView(layout, new WindowManager.LayoutParams(1024, 1024));

        int[] result = getResult();
        tvCorrect.setText(result[0] + "");
        tvWrong.setText(result[1] + "");
        // A full score sets 100 directly. This branch also covers an empty list: 0 correct equals
        // size 0, so the division by zero below is never reached.
        if (result[0] == wordList.size()) {
            circleProgress.setProgress(100);
        } else {
            // The fraction is cast to int, so it is truncated. For example, 2 correct of 3 gives
            // 0.666 * 100 = 66.6, which is set as 66.
            circleProgress.setProgress((int) ((float) result[0] / wordList.size() * 100));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @OnClick({R.id.tv_cancel, R.id.tv_positive, R.id.tr_wrong, R.id.tr_correct})
    public void onClick(View v) {
        // Only the two button ids have cases. Each one reports its choice to the listener before
        // dismissing.
        switch (v.getId()) {
            case R.id.tv_positive:
                dialogMessageListener.returnValue(true);
                dismiss();
                break;
            case R.id.tv_cancel:
                dialogMessageListener.returnValue(false);
                dismiss();
                break;
        }
    }

    public interface DialogMessageListener {
        void returnValue(boolean result);
    }


    /**
     * Left empty so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * @return result[0] = correct, result[1] = wrong
     */
    private int[] getResult() {
        // Answers are trimmed but meanings are not, and equals is case-sensitive. So "cat "
        // matches "cat", but "Cat" does not. Every word lands in exactly one count, so the two
        // counts always sum to the list size.
        int result[] = new int[2];
        int correctCount = 0;
        int wrongCount = 0;
        for (Word word : wordList) {
            if (word.yourAnswer.trim().equals(word.mean)) {
                correctCount++;
            } else {
                wrongCount++;
            }
        }
        result[0] = correctCount;
        result[1] = wrongCount;
        return result;
    }

}
