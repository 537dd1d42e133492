// Stand-in for Firebase JobDispatcher (not served here): jobs run locally by starting their JobService.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base service of a job. A start from the driver calls {@link #onStartJob} on the main thread.
 * Returning false means the job is done; returning true means work goes on, and the subclass
 * calls {@link #jobFinished} when it ends. Jobs still running when the service is destroyed get
 * {@link #onStopJob}. The service stops itself when no job is running.
 */
public abstract class JobService extends Service {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    private static final String TAG = "JobService";

    private final Set<String> running = new LinkedHashSet<>();
    private int lastStartId;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** Ends a job whose onStartJob returned true. A reschedule request is only logged. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        synchronized (running) {
            running.remove(job.getTag());
        }
        if (needsReschedule) {
            Log.w(TAG, "job " + job.getTag() + " asked to be rescheduled; the stand-in runs each job once");
        }
        stopIfIdle();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        if (intent == null || !ACTION_EXECUTE.equals(intent.getAction()) || tag == null) {
            Log.w(TAG, "ignoring start that is not a job execution");
            stopIfIdle();
            return START_NOT_STICKY;
        }
        synchronized (running) {
            if (running.contains(tag)) {
                Log.w(TAG, "job " + tag + " is already running");
                return START_NOT_STICKY;
            }
            running.add(tag);
        }
        boolean moreWork = onStartJob(new Params(tag));
        if (!moreWork) {
            synchronized (running) {
                running.remove(tag);
            }
            stopIfIdle();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        String[] tags;
        synchronized (running) {
            tags = running.toArray(new String[0]);
            running.clear();
        }
        for (String tag : tags) {
            onStopJob(new Params(tag));
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Jobs are started, never bound.
        return null;
    }

    private void stopIfIdle() {
        boolean idle;
        synchronized (running) {
            idle = running.isEmpty();
        }
        if (idle) {
            stopSelf(lastStartId);
        }
    }

    private static final class Params implements JobParameters {

        private final String tag;

        Params(String tag) {
            this.tag = tag;
        }

        @Override
        public String getTag() {
            return tag;
        }
    }
}
