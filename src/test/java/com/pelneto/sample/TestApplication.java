package com.pelneto.sample;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's side of the app's start: Robolectric takes this in place of the manifest's Application, gives its
 * media player the length of every sound the app plays, then runs the app's own onCreate.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        super.onCreate();
    }
}
