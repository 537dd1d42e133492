/*
 * Shows a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text, and empties the field when an ACTION_UP lands on that icon's strip. The view listens to
 * its own focus and text changes to recompute visibility. Because it takes the focus-listener slot
 * itself, a caller's listener is stored and called after each update.
 */
package com.pelneto.sample.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An EditText with a clear button at its end, shown while it holds text and has focus; tapping
 * the button empties the field.
 */
public class ClearableEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearDrawable;
    private OnFocusChangeListener externalFocusListener;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            // This is 24 dp in pixels, e.g. 48 px at density 2. The bounds must be set because
            // setCompoundDrawables draws with the drawable's own bounds.
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            clearDrawable.setBounds(0, 0, size, size);
        }
        // Goes to super because the overridden setter below only stores the caller's listener.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        // Sets the starting state, which is hidden while the view is unfocused or empty.
        updateClearButton();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        externalFocusListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClearVisible() && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            // The hit strip is the icon width plus the right padding: a width of 300, padding of
            // 16 and icon of 48 give clearStart 236.
            int clearStart = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (x >= clearStart) {
                // This triggers onTextChanged, which hides the icon again. Returning true keeps
                // this release from reaching super.onTouchEvent.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateClearButton();
        if (externalFocusListener != null) {
            externalFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClearButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private boolean isClearVisible() {
        Drawable[] drawables = getCompoundDrawables();
        // Visibility is read back from the right slot (index 2) by identity, so no separate flag
        // can fall out of step.
        return clearDrawable != null && drawables[2] == clearDrawable;
    }

    private void updateClearButton() {
        if (clearDrawable == null) return;
        boolean visible = isFocused() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The other three slots are kept. The right slot belongs to this class, and any other
        // drawable placed there is replaced.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
