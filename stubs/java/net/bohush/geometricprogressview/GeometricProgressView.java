// Stand-in for GeometricProgressView (not served here): a small working view of our own.
package net.bohush.geometricprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate progress indicator: a hexagon of six triangles whose brightness runs round
 * while the view is shown. It animates only while attached and visible.
 */
public class GeometricProgressView extends View {

    private static final int FIGURES = 6;
    private static final long CYCLE_MS = 1200;
    private static final int DEFAULT_SIZE_DP = 64;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public GeometricProgressView(Context context) {
        this(context, null);
    }

    public GeometricProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * None of the view's own XML attributes are read here, so a color, figure count, figure type,
     * duration or padding set in layout XML has no effect and the figure colour is fixed, unlike
     * the library view, which applies those attributes.
     */
    public GeometricProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The brightest triangle moves one step round the hexagon every CYCLE_MS / FIGURES.
        float phase = (SystemClock.uptimeMillis() % CYCLE_MS) / (float) CYCLE_MS * FIGURES;
        for (int i = 0; i < FIGURES; i++) {
            double a1 = Math.toRadians(-90 + i * 360.0 / FIGURES);
            double a2 = Math.toRadians(-90 + (i + 1) * 360.0 / FIGURES);
            path.reset();
            path.moveTo(cx, cy);
            path.lineTo(cx + (float) (radius * Math.cos(a1)), cy + (float) (radius * Math.sin(a1)));
            path.lineTo(cx + (float) (radius * Math.cos(a2)), cy + (float) (radius * Math.sin(a2)));
            path.close();
            float distance = (phase - i + FIGURES) % FIGURES;
            int alpha = 255 - Math.round(distance / FIGURES * 200);
            paint.setColor(Color.argb(alpha, 0x42, 0x91, 0x3F));
            canvas.drawPath(path, paint);
        }
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
