package com.pelneto.sample.utils.jazzy_pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that animates the pages while they are swiped, with one of the effects of
 * {@link TransitionEffect}. Each visible page is transformed from its offset to the centre
 * (-1 one page to the left, 0 centred, 1 one page to the right), so every adapter gets the effect;
 * adapters may also register their page views with {@link #setObjectForPosition(Object, int)}.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        Tablet,
        CubeIn,
        CubeOut,
        FlipVertical,
        FlipHorizontal,
        Stack,
        ZoomIn,
        ZoomOut,
        RotateUp,
        RotateDown,
        Accordion
    }

    private static final float ZOOM_MAX = 0.5f;
    private static final float ROT_MAX = 15.0f;
    private static final float TABLET_ROT_MAX = 30.0f;

    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean fadeEnabled = false;
    private final Map<Integer, Object> objects = new HashMap<>();

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reverse order draws the page on the left above the one on the right, so a leaving page
        // covers the one coming in (Stack).
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                animatePage(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect == null ? TransitionEffect.Standard : effect;
        // Puts the pages back in place; the next scroll applies the new effect.
        for (int i = 0; i < getChildCount(); i++) {
            resetPage(getChildAt(i));
        }
        requestLayout();
    }

    public TransitionEffect getTransitionEffect() {
        return effect;
    }

    /**
     * Pages also fade out as they move away from the centre.
     */
    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public boolean getFadeEnabled() {
        return fadeEnabled;
    }

    /**
     * Remembers the page object (usually the view returned from instantiateItem) at position.
     */
    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    /**
     * The page view registered for position, or null.
     */
    public View findViewFromObject(int position) {
        Object o = objects.get(position);
        if (o == null) return null;
        PagerAdapter adapter = getAdapter();
        if (adapter == null) return null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, o)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // The registered pages of a finished scroll are put back in place, in case the transformer
        // did not see their final offset.
        if (offset == 0f) {
            View current = findViewFromObject(position);
            if (current != null) {
                resetPage(current);
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private void resetPage(View page) {
        page.setTranslationX(0f);
        page.setTranslationY(0f);
        page.setRotation(0f);
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setAlpha(1f);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
    }

    private void animatePage(View page, float position) {
        resetPage(page);
        if (position <= -1f || position >= 1f) {
            return;
        }
        float width = page.getWidth();
        float height = page.getHeight();
        float abs = Math.abs(position);
        page.setCameraDistance(width * 10f * getResources().getDisplayMetrics().density);

        switch (effect) {
            case Tablet:
                page.setRotationY(-TABLET_ROT_MAX * position);
                break;
            case CubeIn:
                page.setPivotX(position < 0 ? width : 0f);
                page.setPivotY(height / 2f);
                page.setRotationY(-90f * position);
                break;
            case CubeOut:
                page.setPivotX(position < 0 ? width : 0f);
                page.setPivotY(height / 2f);
                page.setRotationY(90f * position);
                break;
            case FlipHorizontal:
                // The page turns in place; only the half facing the viewer is drawn.
                page.setTranslationX(-position * width);
                page.setRotationY(180f * position);
                page.setAlpha(abs < 0.5f ? 1f : 0f);
                break;
            case FlipVertical:
                page.setTranslationX(-position * width);
                page.setRotationX(-180f * position);
                page.setAlpha(abs < 0.5f ? 1f : 0f);
                break;
            case Stack:
                // The next page waits underneath while the current one slides away.
                if (position > 0) {
                    page.setTranslationX(-position * width);
                    float scale = 0.8f + 0.2f * (1f - abs);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                break;
            case ZoomIn: {
                float scale = ZOOM_MAX + (1f - ZOOM_MAX) * (1f - abs);
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            }
            case ZoomOut: {
                float scale = 1f + ZOOM_MAX - ZOOM_MAX * (1f - abs);
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            }
            case RotateUp:
                page.setPivotX(width / 2f);
                page.setPivotY(0f);
                page.setRotation(-ROT_MAX * position);
                break;
            case RotateDown:
                page.setPivotX(width / 2f);
                page.setPivotY(height);
                page.setRotation(ROT_MAX * position);
                break;
            case Accordion:
                // Both pages stay on screen and share its width, folding at the seam.
                page.setTranslationX(-position * width);
                page.setPivotX(position < 0 ? 0f : width);
                page.setScaleX(1f - abs);
                break;
            case Standard:
            default:
                break;
        }

        if (fadeEnabled) {
            page.setAlpha(page.getAlpha() * (1f - abs));
        }
    }
}
