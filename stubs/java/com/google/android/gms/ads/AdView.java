// Stand-in for Google Mobile Ads (not served here): nothing loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A banner slot. It is a real (empty) view so layouts can hold it; loadAd records the request
 * but no ad is ever shown in it.
 */
public class AdView extends FrameLayout {

    private static final String TAG = "AdView";

    private AdRequest lastRequest;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdRequest adRequest) {
        if (adRequest == null) {
            throw new IllegalArgumentException("adRequest must not be null");
        }
        if (destroyed) {
            Log.w(TAG, "loadAd on a destroyed AdView is ignored");
            return;
        }
        lastRequest = adRequest;
        Log.i(TAG, "banner request recorded; no ad network here, the slot stays empty");
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        paused = true;
        lastRequest = null;
        removeAllViews();
    }
}
