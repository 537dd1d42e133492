// Stand-in for opacapp multiline CollapsingToolbarLayout (not served here): a small working view of our own.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * A frame (meant for an AppBarLayout, over a header image and a Toolbar) that draws its title
 * over its children at the bottom left, wrapped on up to three lines, in white with a shadow.
 * Setting the title clears the title of a Toolbar child, so the title is not shown twice.
 */
public class CollapsingToolbarLayout extends FrameLayout {

    private static final int MAX_LINES = 3;

    private final TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence title;
    private StaticLayout titleLayout;
    private int titleLayoutWidth = -1;

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setFakeBoldText(true);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                getResources().getDisplayMetrics()));
        titlePaint.setShadowLayer(4f, 0f, 1f, Color.argb(0x99, 0, 0, 0));
        setWillNotDraw(false);
    }

    public void setTitle(CharSequence title) {
        if (TextUtils.equals(this.title, title)) {
            return;
        }
        this.title = title;
        titleLayout = null;
        // This layout shows the title, so a Toolbar inside it shows none.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Toolbar) {
                ((Toolbar) getChildAt(i)).setTitle("");
            }
        }
        setContentDescription(title);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        int margin = Math.round(16 * getResources().getDisplayMetrics().density);
        int width = getWidth() - 2 * margin;
        if (width <= 0) {
            return;
        }
        if (titleLayout == null || titleLayoutWidth != width) {
            titleLayout = buildLayout(title, width);
            titleLayoutWidth = width;
        }
        canvas.save();
        canvas.translate(margin, getHeight() - margin - titleLayout.getHeight());
        titleLayout.draw(canvas);
        canvas.restore();
    }

    private StaticLayout buildLayout(CharSequence text, int width) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), titlePaint, width)
                    .setMaxLines(MAX_LINES)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .build();
        }
        return new StaticLayout(text, titlePaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }
}
