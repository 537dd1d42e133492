// Stand-in for Firebase Instance ID (not served here): the token is made locally, once per process.
package com.google.firebase.iid;

import java.security.SecureRandom;

/**
 * The device's FCM registration token. The stand-in generates a random token the first time it
 * is asked and keeps it for the life of the process.
 */
public final class FirebaseInstanceId {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    private static FirebaseInstanceId sInstance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public synchronized String getToken() {
        if (token == null) {
            SecureRandom random = new SecureRandom();
            // Same shape as an FCM token: an 11-character instance id, a colon, then the key part.
            token = randomString(random, 11) + ":APA91b" + randomString(random, 134);
        }
        return token;
    }

    private static String randomString(SecureRandom random, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET[random.nextInt(ALPHABET.length)]);
        }
        return sb.toString();
    }
}
