package com.pelneto.sample;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells the listener when the app's screens become visible or hidden and when the app comes to
 * or leaves the foreground. Activities are counted between onStart/onStop and onResume/onPause.
 * The app counts as gone from the foreground only when no activity is started any more, so
 * moving from one screen to another (the old one pauses before the new one resumes) reports
 * nothing.
 */
public class MyLifecycleHandler implements android.app.Application.ActivityLifecycleCallbacks {

    public interface MyLifecleHandlerListener {
        void isApplicationIsVisible(boolean value);

        void isApplicationIsInForeground(boolean value);
    }

    private final MyLifecleHandlerListener listener;
    private int started;
    private int resumed;
    private boolean visible;
    private boolean foreground;

    public MyLifecycleHandler(MyLifecleHandlerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation alone shows nothing; visibility starts with onStart.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        if (!visible) {
            visible = true;
            listener.isApplicationIsVisible(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
        if (!foreground) {
            foreground = true;
            listener.isApplicationIsInForeground(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed > 0) {
            resumed--;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0) {
            started--;
        }
        if (started == 0 && resumed == 0) {
            if (visible) {
                visible = false;
                listener.isApplicationIsVisible(false);
            }
            if (foreground) {
                foreground = false;
                listener.isApplicationIsInForeground(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Saved state does not change what is on screen.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed activity was stopped before, so the counts are already down.
    }
}
