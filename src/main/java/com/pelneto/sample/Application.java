/*
 * Starts the app's shared services when the process is created and owns two static resources that
 * other classes read directly: the SQLite database opened under a fixed name and a looping
 * background MediaPlayer. onCreate runs in a fixed order: Firebase and the job manager first, then
 * crash reporting, a version check that can delete the database, opening the database, registering
 * the lifecycle handler, and preparing the music. When the app leaves the foreground, the
 * callbacks below pause the music and store its position, and initMediaPlayer seeks back to that
 * position on the next start.
 */
package com.pelneto.sample;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.firebase.FirebaseApp;
import com.pelneto.sample.evernote.DemoJobCreator;
import com.pelneto.sample.evernote.Foreground;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.CopyAssestToData;
import com.pelneto.sample.utils.SharePreUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Set;

public class Application extends MultiDexApplication implements MyLifecycleHandler.MyLifecleHandlerListener {
    /**
     * Opened in onCreate and read directly by tasks such as EnglishLessonFavouriteTask, so it
     * stays null until onCreate has run.
     */
    public static SQLiteDatabase database;
    public static MediaPlayer mediaPlayer;
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        JobManager.create(this).addJobCreator(new DemoJobCreator());
        // Each pending job is written as one line of the form tag - intervalMs - endMs, and the
        // joined text is stored in preferences.
        Set<JobRequest> jobRequestSet = JobManager.create(this).getAllJobRequests();

        StringBuilder sb = new StringBuilder();
        for (JobRequest jobRequest : jobRequestSet) {
            String job = jobRequest.getTag() + " - " + jobRequest.getIntervalMs() + " - " + jobRequest.getEndMs() + "\n";
            sb.append(job);
            Log.e("Hana job request", jobRequest.getTag() + " - " + jobRequest.getIntervalMs() + " - " + jobRequest.getEndMs());
        }
        SharePreUtils.saveJobThread(getApplicationContext(), sb.toString());

        Fabric.with(this, new Crashlytics());
        Foreground.init(this);
        int oldVersionCode = SharePreUtils.getVersionCode(this);
        int newVersionCode = CommonUtil.getVersionCode(this);
        // When the stored and current version codes differ, the new code is saved and the database
        // file is deleted, so the lines below open it afresh under the same name.
        if (oldVersionCode != newVersionCode) {
            SharePreUtils.saveVersionCode(this, newVersionCode);
            deleteDatabase(CopyAssestToData.DATABASE_NAME);
        }
        Log.e("Hana ", "versionCode: " + newVersionCode);
        new CopyAssestToData(this);
        database = openOrCreateDatabase(CopyAssestToData.DATABASE_NAME, Context.MODE_PRIVATE, null);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler(this));
        // initMediaPlayer starts playback, and the pause right after it leaves the player loaded
        // at the saved position but silent.
        initMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        boolean isSubscribe = SharePreUtils.isSubscribe(this);
        CommonUtil.subscribeFCM(isSubscribe);
    }

    private void initMediaPlayer() {
        String nameMusic = SharePreUtils.getNameMusicQuote(this);
        int resID = R.raw.nhac_nen_3;
        if (nameMusic.equals(getString(R.string.music_1))) {
            resID = R.raw.nhac_nen_1;
        } else if (nameMusic.equals(getString(R.string.music_2))) {
            resID = R.raw.nhac_nen_2;
        }
        mediaPlayer = MediaPlayer.create(this, resID);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.seekTo(SharePreUtils.getCurrentPosition(this));
            mediaPlayer.start();
        } else {
            Toast.makeText(this, R.string.str_category_error_meg, Toast.LENGTH_LONG).show();
            Log.e("Hana LOI", "CategoryActivity - initMediaPlayer");
        }
    }

    @Override
    public void isApplicationIsVisible(boolean value) {

    }

    @Override
    public void isApplicationIsInForeground(boolean value) {
        if (!value && mediaPlayer != null) {
            try {
                mediaPlayer.pause();
                SharePreUtils.saveCurrentPosition(this, mediaPlayer.getCurrentPosition());
            } catch (Exception e) {
                Log.e("Hana LOI", e.toString());
            }
        }
    }

}
