/*
 * Builds an on-screen letter keyboard in a dialog so the user can spell a word tap by tap, then
 * passes the typed text to DialogMessageListener.returnSpelling. onCreate inflates the layout and
 * calls generateSpellView, which adds one key per entry of the array_spell string resource into a
 * FlowLayout. Every key shares one OnClickSpell instance, which edits the text of tvSpell. The
 * positive button closes the dialog and reports tvSpell's text; cancel closes it without
 * reporting.
 */
package com.pelneto.sample.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelneto.sample.R;

import org.apmem.tools.layouts.FlowLayout;

public class SpellDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private DialogMessageListener dialogMessageListener;
    private String title;
    private TextView tvTitle;
    private TextView tvCancel, tvPositive, tvSpell;
    private FlowLayout predicateLayout;
    private OnClickSpell onClickSpell;


    public SpellDialog(@NonNull Activity context, String title, DialogMessageListener listener) {
        super(context, R.style.CustomDialog);
        mActivity = context;
        dialogMessageListener = listener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        // Must be created before generateSpellView, because every key is given this same listener
        // instance; created later, the keys would get a null listener.
        onClickSpell = new OnClickSpell();
        View layout = inflater.inflate(R.layout.dialog_spell, null);
        tvCancel = layout.findViewById(R.id.tv_cancel);
        tvPositive = layout.findViewById(R.id.tv_positive);
        tvTitle = layout.findViewById(R.id.tv_title);
        tvSpell = layout.findViewById(R.id.tv_spell);
        predicateLayout = layout.findViewById(R.id.flow_word);
        // predicateLayout has to be looked up first, since generateSpellView adds the keys into
        // it.
        generateSpellView();
        tvTitle.setText(title);
        tvPositive.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //set translucent status..
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        addContentView(layout, new WindowManager.LayoutParams(1024, 1024));
    }

    private void generateSpellView() {

        // Keys are added in the array's order, and the FlowLayout places them left to right in
        // rows.
        String[] alphabet = mActivity.getResources().getStringArray(R.array.array_spell);
        for (int i = 0; i < alphabet.length; i++) {
            TextView t = new TextView(mActivity);
            // Each key is a fixed 90 by 90 square in raw pixels, since these LayoutParams take
            // pixels, not dp. It has an 8 pixel margin on every side, so neighbouring keys sit 16
            // pixels apart.
            FlowLayout.LayoutParams llp = new FlowLayout.LayoutParams(90, 90);
            llp.bottomMargin = 8;
            llp.leftMargin = 8;
            llp.rightMargin = 8;
            llp.topMargin = 8;
            t.setPadding(0, 0, 0, 0);
            t.setTextSize(20);
            t.setGravity(Gravity.CENTER);
            t.setText(alphabet[i]);
            t.setBackgroundResource(R.drawable.selector_item_spell);
            t.setSingleLine(true);
            t.setOnClickListener(onClickSpell);

            predicateLayout.addView(t, llp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_positive:
                // Dismissing first does not lose the input, because tvSpell keeps its text and is
                // read on the next line for the listener.
                dismiss();
                dialogMessageListener.returnSpelling(tvSpell.getText().toString());
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface DialogMessageListener {
        void returnSpelling(String spelling);
    }

    class OnClickSpell implements
            View.OnClickListener {

        @Override
        public void onClick(View view) {
            TextView tv = (TextView) view;
            String s = tv.getText().toString();
            // A key labelled exactly "del" works as backspace: "cat" becomes "ca", and on empty
            // text it does nothing. Any other label, even one of several characters, is appended
            // whole.
            if (s.equals("del")) {
                String ss = tvSpell.getText().toString();
                if (ss.length() > 0) {
                    ss = ss.substring(0, ss.length() - 1);
                    tvSpell.setText(ss);
                }
            } else {
                tvSpell.setText(tvSpell.getText().toString() + s);
            }
        }
    }

}
