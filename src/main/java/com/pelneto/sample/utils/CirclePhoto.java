/*
 * Renders the ImageView's normal drawing into an off-screen ARGB bitmap, then paints a circle
 * filled from that bitmap through a BitmapShader, so only the disc centred in the padded area
 * shows. The bitmap, its canvas and the shader are created together in onDraw whenever the size
 * differs, and dropped together on resize or detach, so all three always refer to the same buffer.
 */
package com.pelneto.sample.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to the largest circle that fits the view. Any drawable
 * works (bitmaps, Glide's drawables, cross-fades): the view draws itself as usual into an
 * off-screen bitmap and paints that through a circle.
 */
public class CirclePhoto extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public CirclePhoto(Context context) {
        super(context);
    }

    public CirclePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePhoto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        releaseBuffer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseBuffer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || getDrawable() == null) {
            return;
        }
        // The shader holds a reference to buffer, so it is made once per buffer and picks up each
        // frame's new pixels without being rebuilt.
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            releaseBuffer();
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Clears the last frame's pixels; otherwise the transparent parts of the drawable would
        // keep old content.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The ImageView's own drawing, including its image matrix and padding, goes into the
        // buffer instead of the screen.
        super.onDraw(bufferCanvas);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int innerWidth = width - left - getPaddingRight();
        int innerHeight = height - top - getPaddingBottom();
        // For example, a 200x100 view with 10 px padding on every side has an inner area of
        // 180x80, giving radius 40 and centre (100, 50).
        float radius = Math.min(innerWidth, innerHeight) / 2f;
        // This happens when the padding uses up the whole width or height; nothing is drawn then.
        if (radius <= 0) return;
        canvas.drawCircle(left + innerWidth / 2f, top + innerHeight / 2f, radius, paint);
    }

    private void releaseBuffer() {
        // The shader is cleared before recycle so that the paint never keeps a recycled bitmap.
        paint.setShader(null);
        bufferCanvas = null;
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }
    }
}
