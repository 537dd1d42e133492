package com.pelneto.sample.firebase;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Job scheduled by MyFirebaseMessagingService for work that does not fit in onMessageReceived.
 * The work is done within onStartJob, so nothing is left running afterwards.
 */
public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "Performing scheduled job " + job.getTag());
        // Done here; the job does not continue on another thread.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        Log.d(TAG, "Scheduled job " + job.getTag() + " stopped");
        // Nothing was left unfinished, so the job is not retried.
        return false;
    }
}
