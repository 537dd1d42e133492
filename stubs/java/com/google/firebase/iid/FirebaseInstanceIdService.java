// Stand-in for Firebase Instance ID (not served here): a plain started Service.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Base service told about token refreshes. Starting it with the action
 * {@link #ACTION_INSTANCE_ID_EVENT} runs {@link #onTokenRefresh()} on the main thread, then the
 * service stops itself.
 */
public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private static final String TAG = "FirebaseInstanceIdSvc";

    /** Called when the token may have changed; subclasses fetch it with FirebaseInstanceId. */
    public void onTokenRefresh() {
        Log.d(TAG, "token refresh, current token " + FirebaseInstanceId.getInstance().getToken());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        } else {
            Log.w(TAG, "ignoring start without " + ACTION_INSTANCE_ID_EVENT);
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
