// Stand-in for Firebase (not served here): a local, in-process app object; nothing talks to Google.
package com.google.firebase;

import android.content.Context;

/**
 * The default Firebase app of the process. initializeApp creates it once and returns the same
 * object on later calls.
 */
public final class FirebaseApp {

    private static FirebaseApp sDefault;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (sDefault == null) {
            Context app = context.getApplicationContext();
            sDefault = new FirebaseApp(app != null ? app : context);
        }
        return sDefault;
    }
}
