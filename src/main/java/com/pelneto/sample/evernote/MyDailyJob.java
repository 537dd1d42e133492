package com.pelneto.sample.evernote;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.pelneto.sample.utils.CommonUtil;

public class MyDailyJob extends DailyJob {

    public static final String TAG = "MyDailyJob";

    /**
     * The same value is passed as both window bounds, so the daily run is asked for one point in
     * the day rather than a range.
     */
    public static void schedule(int hour, int min) {
        long mSelectedTimeMillis = CommonUtil.convertToMillis(hour, min);
        // DemoJobCreator creates the job from this tag.
        DailyJob.schedule(new JobRequest.Builder(TAG), mSelectedTimeMillis, mSelectedTimeMillis);
    }

    /**
     * This is a one-off request that runs as soon as possible, apart from the daily schedule.
     */
    public static void runJobImmediately() {
        // startNowOnce marks it as a single run, which DailyJob accepts without the window extras.
        DailyJob.startNowOnce(new JobRequest.Builder(TAG));
    }

    @NonNull
    @Override
    protected DailyJobResult onRunDailyJob(Params params) {
        final DailyJobResult result;

        // Without overlay permission on API 23+, this opens the settings screen and returns
        // CANCEL, which stops the daily schedule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                // A job has no activity of its own to start from.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
            result = DailyJobResult.CANCEL;
        } else {
            // Restart the overlay service if it is already running
            if (CommonUtil.isMyServiceRunning(getContext(), OverlayService.class)) {
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(getContext(), OverlayService.class);
                // A started service does not run onCreate again, and OverlayService builds its
                // window there. Stopping it first makes the start below create a fresh overlay.
                getContext().stopService(serviceIntent);
            }
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(getContext(), OverlayService.class);
            getContext().startService(serviceIntent);
            result = DailyJobResult.SUCCESS;
        }
        return result;
    }
}
