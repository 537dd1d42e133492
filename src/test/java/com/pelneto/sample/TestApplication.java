package com.pelneto.sample;

import android.os.Environment;

import com.evernote.android.job.JobManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.evernote.Foreground;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The host's side of the app's start: Robolectric takes this in place of the manifest's Application. A device
 * starts each run of the app in a new process, while Robolectric keeps the classes' static state from one test to
 * the next: that state is set back as a new process has it. The host's media player is given the length of every
 * sound the app plays. Then the app's own onCreate runs.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        set(Foreground.class, "instance", null);
        set(JobManager.class, "instance", null);
        set(FirebaseMessaging.class, "sInstance", null);
        set(FirebaseInstanceId.class, "sInstance", null);
        set(DebouncingOnClickListener.class, "enabled", true);
        DatabaseHelper.user = null;
        Constant.FOlDER_PATH = Environment.getExternalStorageDirectory() + "/" + Constant.FOLDER_NAME;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        super.onCreate();
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
