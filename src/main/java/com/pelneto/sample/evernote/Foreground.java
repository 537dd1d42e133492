package com.pelneto.sample.evernote;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows whether any of the app's activities is on screen, so background jobs can choose between
 * opening a screen directly and posting a notification. Set up once from Application.onCreate.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    /**
     * Activities between onStart and onStop. Jobs read it from their worker threads.
     */
    private volatile int startedActivities;

    /**
     * Registers the tracker with the application; later calls return the same tracker.
     */
    public static synchronized Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static synchronized Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised: call Foreground.init(Application) first");
        }
        return instance;
    }

    /**
     * True when none of the app's activities is started (nothing of the app is on screen).
     */
    public boolean isBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only started activities count as shown.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Counted from onStart already.
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A paused activity is still visible until onStop.
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Nothing to keep.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Stopped before being destroyed, so the count is already down.
    }
}
