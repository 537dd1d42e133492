/*
 * Launches the app the way a launcher would and checks the home screen it lands on. The launch
 * intent is looked up from the package manager for the app's own package, its component class is
 * loaded by name, and Robolectric builds that activity with the intent through setup, which
 * creates, starts and resumes it. After checking the Application's static database and media
 * player, the test waits for the list's adapter to fill, then prints the visible texts and saves a
 * screenshot.
 */
package com.pelneto.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.server.ContentServer;

/**
 * The start: the host (Robolectric) has run Application.onCreate; the launcher activity that the manifest names is
 * started and resumed. Prints what the home screen shows and writes a screenshot (-Dstart.screenshot=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void startsOnTheHomeScreen() throws Exception {
        // The content server is started before the activity is built, so it is already running
        // when the activity is set up.
        ContentServer.start();
        // The launch intent comes from the manifest's launcher entry for this package; without one
        // it would be null and the next statement would fail.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The unchecked cast is needed because Class.forName gives a Class<?>, while buildActivity
        // takes a Class of an Activity subtype.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(MainActivity.class, launcher);
        // Application.onCreate has already run here, so the database it opened must be open and
        // the media player must exist without playing.
        assertTrue(Application.database.isOpen());
        assertTrue(Application.mediaPlayer != null && !Application.mediaPlayer.isPlaying());
        RecyclerView recent = home.findViewById(R.id.rcDetail);
        // The adapter is set and filled after setup returns, so AppRun.until reports whether the
        // list came to hold exactly nine items.
        assertTrue(AppRun.until(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 9));

        List<String> texts = AppRun.texts(home.getWindow().getDecorView());
        System.out.println("Home screen shows: " + texts);
        // When the start.screenshot property is not set, the screenshot goes to target/home.png.
        String shot = System.getProperty("start.screenshot", "target/home.png");
        AppRun.screenshot(home, shot);
        System.out.println("Screenshot: " + shot);
    }
}
