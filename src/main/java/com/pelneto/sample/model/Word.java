/*
 * Serializable word used in a spelling exercise. Its helpers compare typed input against name
 * character by character. indexCorrect and checkWordWrong split the input into the matching prefix
 * and the tail from the first mismatch, which are the two strings the setColor methods take. Those
 * methods render the text into a TextView and colour the tail.
 */
package com.pelneto.sample.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelneto.sample.R;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class Word implements Serializable {
    public int id;
    public String name;
    public String spell;
    public String mean;
    public String mean2;
    public int id1;
    public int id2;
    public int id3;
    public int id4;
    public String answer1;
    public String answer2;
    public String answer3;
    public String answer4;
    public String answer5;
    public String answer6;
    public String answer7;
    public String answer8;
    public String answer9;
    public String answer10;
    public String yourAnswer;
    public boolean favourite;

    /**
     * Picks one topic uniformly at random and hands it to the listener synchronously. topics must
     * be non-empty, since Random.nextInt(0) throws.
     */
    public void getRandomAnswer(List<Topic> topics, WordListener listener) {
        int ra = new Random().nextInt(topics.size());
        listener.returnTopic(topics.get(ra));
    }

    /**
     * Hint for the next letter: the name character at the input's length, whatever the input
     * holds. For name "apple", "ax" gives 'p'. Once the input is as long as name, it returns '-'.
     */
    public char suggestWord(String sWord) {
        if (sWord.length() >= name.length()) {
            return '-';
        } else {
            return name.charAt(sWord.length());
        }
    }

    /**
     * Returns the last typed character as a string while the input is not longer than name;
     * otherwise returns an empty string.
     */
    public String checkWord(String sWord) {
        Log.e("Suong check word", sWord);
        String sCheck = "";
        int lengthInput = sWord.length();
        int lengthName = name.length();
        if (lengthInput > lengthName) {
            sCheck = "";
        } else {
            sCheck = String.valueOf(sWord.charAt(sWord.length() - 1));
        }

        return sCheck;
    }

    /**
     * Returns the input from its first mismatch with name onward. Returns "" when nothing differs
     * or the input is longer than name.
     */
    public String checkWordWrong(String sWord) {
        String sCheck = "";
        if (sWord.length() > name.length()) {
            sCheck = "";
        } else {
            // With name "apple", input "apxl" mismatches at index 2, giving "xl".
            int indexWrong = indexDifferent(sWord);
            if (indexWrong != -1) {
                sCheck = sWord.substring(indexWrong, sWord.length());
            }
        }
        return sCheck;
    }

    /**
     * First position where input and name disagree, e.g. "apx" against "apple" gives 2. Returns -1
     * when the input is a prefix of name or is longer than it.
     */
    public int indexDifferent(String sWord) {
        int index = -1;
        if (sWord.length() <= name.length()) {
            for (int i = 0; i < sWord.length(); i++) {
                if (sWord.charAt(i) != name.charAt(i)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Length of the shared leading run, e.g. 2 for "apx" against "apple". An input longer than
     * name gives 0, even if it starts with name.
     */
    public int indexCorrect(String sWord) {
        int index = 0;
        if (sWord.length() <= name.length()) {
            for (int i = 0; i < sWord.length(); i++) {
                if (sWord.charAt(i) != name.charAt(i)) {
                    break;
                } else {
                    index++;
                }
            }
        } else {
            index = 0;
        }
        return index;
    }

    /**
     * The help checkbox shows only while sWrong is empty. When the joined text contains name, the
     * zoom animation plays. An exact match shows the text in #286902; otherwise sWrong is spanned
     * red from sCorrect.length(), e.g. "ap"+"x" colours range 2 to 3.
     */
    public void setColor(Context context, TextView text, CheckBox cbHelp, String sCorrect, String sWrong) {
        cbHelp.setVisibility(View.VISIBLE);
        String all = sCorrect.concat(sWrong);
        if (!sWrong.isEmpty()) {
            cbHelp.setVisibility(View.GONE);
        }
        if (all.contains(name)) {
            Animation zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoon_out_animation);
            text.startAnimation(zoomOutAnimation);
        }
        if (all.equals(name)) {
            text.setText(all);
            text.setTextColor(Color.parseColor("#286902"));
        } else {
            text.setText(sCorrect + sWrong, TextView.BufferType.SPANNABLE);
            // The cast works only because the text was set with BufferType.SPANNABLE.
            Spannable spannable = (Spannable) text.getText();
            int ss = sCorrect.length();
            int se = ss + sWrong.length();
            spannable.setSpan(new ForegroundColorSpan(Color.RED), ss, se, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Same rendering as setColor, but leaves the help checkbox untouched.
     */
    public void setColor2(Context context, TextView text, CheckBox cbHelp, String sCorrect, String sWrong) {
        String all = sCorrect.concat(sWrong);
        if (all.contains(name)) {
            Animation zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoon_out_animation);
            text.startAnimation(zoomOutAnimation);
        }
        if (all.equals(name)) {
            text.setText(all);
            text.setTextColor(Color.parseColor("#286902"));
        } else {
            text.setText(sCorrect + sWrong, TextView.BufferType.SPANNABLE);
            Spannable spannable = (Spannable) text.getText();
            int ss = sCorrect.length();
            int se = ss + sWrong.length();
            spannable.setSpan(new ForegroundColorSpan(Color.RED), ss, se, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * No animation or match check; the sWrong portion is coloured #286902 instead of red.
     */
    public void setColorFinish(TextView text, String sCorrect, String sWrong) {
        text.setText(sCorrect + sWrong, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) text.getText();
        int ss = sCorrect.length();
        int se = ss + sWrong.length();
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#286902")), ss, se, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Callback through which getRandomAnswer delivers the chosen Topic.
     */
    public interface WordListener {
        void returnTopic(Topic topic);
    }
}
