// Stand-in for Firebase Cloud Messaging (not served here): a message built locally from a data map.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: the sender, its data payload and an optional notification part.
 */
public final class RemoteMessage {

    /** Intent extra naming the sender. */
    public static final String EXTRA_FROM = "from";
    /** Intent extra holding the notification body. */
    public static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data) {
        this(from, data, null);
    }

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data == null
                ? new HashMap<String, String>() : new HashMap<>(data));
        this.notification = notification;
    }

    /**
     * Reads a message from intent extras: "from" is the sender, "gcm.notification.body" the
     * notification body, extras starting with "google." or "gcm." are transport fields, and every
     * other extra is a data entry.
     */
    static RemoteMessage fromExtras(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        String from = null;
        Notification notification = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (EXTRA_FROM.equals(key)) {
                    from = value == null ? null : String.valueOf(value);
                } else if (EXTRA_NOTIFICATION_BODY.equals(key)) {
                    notification = new Notification(value == null ? null : String.valueOf(value));
                } else if (!key.startsWith("google.") && !key.startsWith("gcm.") && value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
        }
        return new RemoteMessage(from, data, notification);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public static final class Notification {

        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
