/*
 * Handles incoming Firebase Cloud Messaging messages. When a message carries a data payload, its
 * "type" key chooses between a generic notification and a lesson notification. The lesson
 * notification is built from a Topic filled with the payload's id, name, author, content and sound
 * values. Both kinds are shown through NotificationHelper with the application context. The body
 * of a notification payload is only logged. The class also holds helpers that schedule a Firebase
 * Job Dispatcher job run by MyJobService and that build a local notification with the default
 * sound.
 */
package com.pelneto.sample.firebase;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelneto.sample.R;
import com.pelneto.sample.evernote.NotificationHelper;
import com.pelneto.sample.gallery.model.Topic;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        //Có thể gửi data và/hoặc notification

        //Nếu đã nhận data
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // The data branch runs only when the data map is non-empty. A message with only a
        // notification part goes straight to the check below.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());

            // A "type" of "0" shows the generic notification. Every other value, or none, is
            // treated as a lesson.
            if("0".equals(remoteMessage.getData().get("type"))){
                String imgUrl = remoteMessage.getData().get("image");
                Topic topic = new Topic();
                topic.name = imgUrl;
                NotificationHelper.showNotification(this.getApplication());
            }else{
                // The "id" value must be a decimal integer: "12" gives 12, while a missing (null)
                // or non-numeric value makes Integer.parseInt throw NumberFormatException.
                int id = Integer.parseInt(remoteMessage.getData().get("id"));
                String author = remoteMessage.getData().get("author");
                String title = remoteMessage.getData().get("name");
                String content = remoteMessage.getData().get("content");
                String sound = remoteMessage.getData().get("sound");

                Topic topic = new Topic();
                topic.id = id;
                // Calling trim() on each value requires the name, author, content and sound keys
                // to be present. A missing key gives null here and a NullPointerException.
                topic.name = title.trim();
                topic.author = author.trim();
                topic.content = content.trim();
                topic.sound = sound.trim();
                NotificationHelper.showNotificationLesson(this.getApplication(),topic);

            }


        }

        //Nếu nhận được notification
        if (remoteMessage.getNotification() != null) {
            // A notification part is logged only; it does not lead to a notification being built
            // in this method.
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Sử dụng lịch trình FJD(Firebase Job Dispatcher) để xử lý message mất nhiều thời gian)
     */
    private void scheduleJob() {

        // GooglePlayDriver runs scheduled jobs through Google Play services. The built job names
        // MyJobService as the service that does the work.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Tạo notification
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_main)
                .setContentTitle("Trích dẫn mới cập nhập")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is fixed at 0, so each call replaces the notification shown by the
        // previous call instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
