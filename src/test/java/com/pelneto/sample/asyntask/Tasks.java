package com.pelneto.sample.asyntask;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/** Runs an AsyncTask the way the app does (execute) and lets its onPostExecute run. */
final class Tasks {
    private Tasks() {
    }

    @SafeVarargs
    static <P> void run(AsyncTask<P, ?, ?> task, P... params) throws Exception {
        task.execute(params);
        // doInBackground runs on the AsyncTask pool and posts its result to the main looper,
        // which is paused: wait for the background part, then deliver the result.
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
