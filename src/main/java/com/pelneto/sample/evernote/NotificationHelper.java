/*
 * Builds and posts app notifications that open an activity when tapped, and offers cancel hooks
 * for alarms held in static fields. Each show method wraps a target intent in a PendingIntent and
 * passes it to a builder method. That method sets the title, text, icon, vibration and
 * auto-cancel, and the result is posted through getNotificationManager. The cancel methods act
 * only on manager and intent pairs stored in static fields, and do nothing while the manager field
 * is null.
 */
package com.pelneto.sample.evernote;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.pelneto.sample.Constant;
import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.notifi.NotifiActivity;
import com.pelneto.sample.ui.lesson_detail.DetailLessonActivity;
import com.pelneto.sample.utils.SharePreUtils;

public class NotificationHelper {

    /**
     * Application's alarm manager types
     */
    public static int ALARM_TYPE_RTC = 100;
    public static int ALARM_TYPE_ELAPSED = 101;
    /**
     * These fields work in pairs: each cancel method calls cancel on its manager with the matching
     * PendingIntent, so a manager and its intent must be set together.
     */
    private static AlarmManager alarmManagerRTC;
    private static PendingIntent alarmIntentRTC;
    private static AlarmManager alarmManagerElapsed;
    private static AlarmManager alarmManagerStart;
    private static AlarmManager alarmManagerEnd;
    private static PendingIntent alarmIntentElapsed;
    private static PendingIntent alarmIntentStart;
    private static PendingIntent alarmIntentEnd;

    /**
     * Does nothing until alarmManagerRTC is set; once it is set, removes alarms matching
     * alarmIntentRTC.
     */
    public static void cancelAlarmRTC() {
        if (alarmManagerRTC != null) {
            alarmManagerRTC.cancel(alarmIntentRTC);
        }
    }

    public static void cancelAlarmScheduleStart() {
        if (alarmManagerStart != null) {
            alarmManagerStart.cancel(alarmIntentStart);
        }
    }

    public static void cancelAlarmScheduleEnd() {
        if (alarmManagerEnd != null) {
            alarmManagerEnd.cancel(alarmIntentEnd);
        }
    }

    public static void cancelAlarmElapsed() {
        if (alarmManagerElapsed != null) {
            alarmManagerElapsed.cancel(alarmIntentElapsed);
        }
    }

    /**
     * Notification manager
     *
     * @param context App context
     * @return Notification manager
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Opens NotifiActivity with the topic name as the "name" extra. It posts under topic.id, so a
     * later call for the same topic replaces this notification instead of adding another.
     */
    public static void showNotification(Context context, Topic topic) {
        Intent intentToRepeat = new Intent(context, NotifiActivity.class);
        intentToRepeat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentToRepeat.putExtra("name", topic.name);

        intentToRepeat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A unique action per call makes each intent differ under Intent.filterEquals. Without it,
        // FLAG_UPDATE_CURRENT would overwrite the extras of a PendingIntent already handed to an
        // earlier notification that shares request code ALARM_TYPE_RTC.
        intentToRepeat.setAction(Long.toString(System.currentTimeMillis()));

        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, ALARM_TYPE_RTC, intentToRepeat, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification repeatedNotification = buildLocalNotification(context, pendingIntent, topic).build();

        // Display notification
        getNotificationManager(context).notify(topic.id,
                repeatedNotification);
    }

    /**
     * Generic notification that opens MainActivity. It always posts under id 0, so each call
     * replaces the previous notification of this kind.
     */
    public static void showNotification(Context context) {
        Intent intentToRepeat = new Intent(context, MainActivity.class);
        intentToRepeat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intentToRepeat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentToRepeat.setAction(Long.toString(System.currentTimeMillis()));

        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, ALARM_TYPE_RTC, intentToRepeat, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification repeatedNotification = buildLocalNotification(context, pendingIntent).build();

        // Display notification
        getNotificationManager(context).notify(0,
                repeatedNotification);
    }

    /**
     * Opens DetailLessonActivity with the whole topic as a Parcelable extra under Constant.TOPIC.
     * The notification is titled with the topic name, and its text is the author.
     */
    public static void showNotificationLesson(Context context, Topic topic) {
        Intent intentToRepeat = new Intent(context, DetailLessonActivity.class);
        intentToRepeat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intentToRepeat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentToRepeat.setAction(Long.toString(System.currentTimeMillis()));

        Bundle mBundle = new Bundle();
        mBundle.putParcelable(Constant.TOPIC, topic);
        intentToRepeat.putExtras(mBundle);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, ALARM_TYPE_RTC, intentToRepeat, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification repeatedNotification = buildLocalNotificationLesson(context, topic, pendingIntent).build();

        // Display notification
        getNotificationManager(context).notify(topic.id,
                repeatedNotification);
    }

    private static NotificationCompat.Builder buildLocalNotificationLesson(Context context, Topic topic, PendingIntent pendingIntent) {
        // The vibration pattern alternates wait and vibrate durations in milliseconds.
        // {1000,1000,1000,1000,1000} waits 1 s, vibrates 1 s, waits, vibrates, then waits; {0}
        // only waits 0 ms, so the device does not vibrate.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(topic.name)
                .setContentText(topic.author)
                .setSmallIcon(R.drawable.ic_main)
                .setVibrate(SharePreUtils.isVibrate(context) ? new long[]{1000, 1000, 1000, 1000, 1000}
                        : new long[]{0})
                .setAutoCancel(true);

        // Runs after the builder is filled in, because getNotificationIcon also sets the accent
        // colour on the builder it receives.
        builder.setSmallIcon(getNotificationIcon(builder));
        return builder;
    }


    /**
     * Build local notification
     *
     * @param context App context
     * @return Notification builder instance
     */
    private static NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent) {
        // Title and text come only from string resources, with text asking the user to update.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.str_update_to_view))
                .setSmallIcon(R.drawable.ic_main)
                .setVibrate(SharePreUtils.isVibrate(context) ? new long[]{1000, 1000, 1000, 1000, 1000}
                        : new long[]{0})
                .setAutoCancel(true);

        builder.setSmallIcon(getNotificationIcon(builder));
        return builder;
    }

    /**
     * Differs from the two-argument overload only in the content-text resource.
     */
    private static NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent, Topic topic) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.str_click_to_view))
                .setSmallIcon(R.drawable.ic_main)
                .setVibrate(SharePreUtils.isVibrate(context) ? new long[]{1000, 1000, 1000, 1000, 1000}
                        : new long[]{0})
                .setAutoCancel(true);

        builder.setSmallIcon(getNotificationIcon(builder));
        return builder;
    }

    /**
     * Get notification icon
     *
     * @param notificationBuilder Notification builder
     * @return Notification icon res
     */
    private static int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        // Check for lollipop devices
        final boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        // On API 21 and later the colour is also set on the builder. Both branches return the same
        // drawable, so only the colour depends on the version.
        if (useWhiteIcon) {
            // Set notification color
            notificationBuilder.setColor(0x00008000);
            return R.drawable.ic_main;
        }
        return R.drawable.ic_main;
    }
}
