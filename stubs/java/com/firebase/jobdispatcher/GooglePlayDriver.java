// Stand-in for Firebase JobDispatcher (not served here): jobs run locally by starting their JobService.
package com.firebase.jobdispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The driver that runs jobs. With no Google Play services here, a scheduled job (which has no
 * constraints) is run at once by starting its JobService with the job's tag.
 */
public final class GooglePlayDriver {

    private static final String TAG = "GooglePlayDriver";

    private final Context context;

    public GooglePlayDriver(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    int schedule(Job job) {
        Intent intent = new Intent(context, job.getService())
                .setAction(JobService.ACTION_EXECUTE)
                .putExtra(JobService.EXTRA_TAG, job.getTag());
        try {
            ComponentName started = context.startService(intent);
            if (started == null) {
                Log.e(TAG, "service " + job.getService().getName() + " is not declared in the manifest");
                return FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE;
            }
            return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
        } catch (RuntimeException e) {
            Log.e(TAG, "could not start " + job.getService().getName(), e);
            return FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }
}
