/*
 * Receives refreshed Firebase instance-ID tokens, logs each one, and passes it to a
 * SendRegistrationToServer task whose Boolean result is only logged.
 */
package com.pelneto.sample.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelneto.sample.asyntask.SendRegistrationToServer;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        //Lấy token mới
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token: " + refreshedToken);


        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Gửi token mới lên database server
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // The callback gets the Boolean the task reports. It is only written to the error log, so
        // nothing is retried or stored here.
        SendRegistrationToServer task = new SendRegistrationToServer(new SendRegistrationToServer.CallBackTask() {
            @Override
            public void value(Boolean val) {
                Log.e(TAG, "sendRegistrationToServer : "+val);
            }
        });

        // The refreshed token is the single argument handed to the task.
        task.execute(token);



    }
}
