// Stand-in for Firebase Cloud Messaging (not served here): a plain started Service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Base service that receives push messages. Starting it with the action
 * {@link #ACTION_MESSAGING_EVENT} turns the intent's extras into a {@link RemoteMessage} (see
 * RemoteMessage for the keys) and hands it to {@link #onMessageReceived(RemoteMessage)} on the
 * main thread; then the service stops itself.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private static final String TAG = "FirebaseMessagingSvc";

    /** Called for each received message; subclasses handle it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "message from " + remoteMessage.getFrom() + " not handled: " + remoteMessage.getData());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(RemoteMessage.fromExtras(intent.getExtras()));
        } else {
            Log.w(TAG, "ignoring start without " + ACTION_MESSAGING_EVENT);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
