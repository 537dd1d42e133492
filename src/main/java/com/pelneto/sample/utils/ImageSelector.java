/*
 * Adds a press tint to an image view. Its current drawable is wrapped in a StateListDrawable whose
 * state handler applies one color filter while pressed and another otherwise. Only the
 * constructors that take attributes install this wrapper, with the press color from the
 * color_press attribute and a transparent normal color.
 */
package com.pelneto.sample.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelneto.sample.R;

public class ImageSelector extends AppCompatImageView {
    private int colorNormal;
    private int color_press;

    public ImageSelector(Context context) {
        super(context);
    }

    public ImageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomState(this, context, attrs);
    }

    public ImageSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomState(this, context, attrs);
    }

    private void setCustomState(ImageView imageView, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomState);
        // With SRC_ATOP a fully transparent color leaves the image as it is, so the unpressed
        // image shows untinted.
        colorNormal = context.getResources().getColor(android.R.color.transparent);
        int colorPress = context.getResources().getColor(R.color.picker_description);
        // If color_press is unset, picker_description is used.
        color_press = a.getColor(R.styleable.CustomState_color_press, colorPress);
        // A TypedArray must be recycled once its values are read.
        a.recycle();
        imageView.setImageDrawable(getDrawable(color_press, colorNormal));
    }

    /**
     * The argument goes only into the new drawable. The colorNormal field keeps its old value.
     */
    public void setColorNormal(int colorNormal) {
        this.setImageDrawable(getDrawable(color_press, colorNormal));
    }

    /**
     * @param colorPress  Color for press state
     * @param colorNormal Color for Normal state
     * @return StateListDrawable
     */
    public Drawable getDrawable(final int colorPress, final int colorNormal) {
        StateListDrawable states = new StateListDrawable() {
            @Override
            protected boolean onStateChange(int[] states) {
                boolean isSelected = false;
                // Any state array containing state_pressed counts as pressed, for example
                // {state_enabled, state_pressed}.
                for (int i : states) {
                    if (i == android.R.attr.state_pressed) {
                        isSelected = true;
                    }
                }
                if (isSelected)
                    setColorFilter(colorPress, PorterDuff.Mode.SRC_ATOP);
                else
                    setColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP);
                // Both entries hold the same drawable, so the filter is the only visible
                // difference between states.
                return super.onStateChange(states);
            }
        };

        // This is whatever the view shows now. On a later call it is the wrapper set before, so
        // each call nests another layer.
        Drawable normalDrawable = getDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, normalDrawable);
        // An empty state set matches any state and acts as the fallback after the pressed entry.
        states.addState(new int[]{}, normalDrawable);
        return states;
    }
}
