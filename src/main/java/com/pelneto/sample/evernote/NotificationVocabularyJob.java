/*
 * Shows a vocabulary word from the local database, either as a notification or through an overlay
 * service, on a periodic job schedule. schedulePeriodic reads the interval from preferences and
 * schedules this job by TAG. Each run calls showNotification, which acts only when the current
 * time lies between the stored start and end times. getTopicNotification picks the word from the
 * rows that getTopicsNotification loads, either walking a stored index or choosing at random.
 * Preferences decide whether anything shows and whether it goes to a notification or, while the
 * app is in the background, to OverlayVocabularyService.
 */
package com.pelneto.sample.evernote;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NotificationVocabularyJob extends Job {

    public static final String TAG = "show_notification_job_vocabulary_tag";

    private JobManager mJobManager;

    /**
     * Reports success whether or not a word was actually shown.
     */
    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        showNotification(getContext());
        return Result.SUCCESS;
    }

    /**
     * Expects the stored delay as "H:M". A value with no colon or a non-numeric part throws from
     * the array index or from parseInt.
     */
    public static void schedulePeriodic(Context context) {
        String[] time = SharePreUtils.getTimeDelayVoca(context).split(":");
        int hour = Integer.parseInt(time[0]);
        int min = Integer.parseInt(time[1]);
        int interval;

        // Periodic interval in minutes, at least 15
        if (hour != 0) {
           // For example, "1:30" gives 90 minutes; with a non-zero hour the minutes are not
           // clamped.
           interval = hour * 60 + min;

        } else {
            // With hour 0 the interval is at least 15 minutes: "0:10" gives 15 and "0:20" gives
            // 20.
            interval = min >= 15 ? min : 15;
        }

        Log.e("Mira time", "" + interval);

        // Interval and flex are both the full interval, so the job may run anywhere within each
        // period. setUpdateCurrent replaces an already scheduled request with this tag instead of
        // adding a second one.
        int id = new JobRequest.Builder(NotificationVocabularyJob.TAG)
                .setPeriodic(TimeUnit.MINUTES.toMillis(interval), TimeUnit.MINUTES.toMillis(interval))
                .setUpdateCurrent(true)
                .build()
                .schedule();

        SharePreUtils.saveIdNotificationVocabulary(context, id);
    }

    /**
     * Start and end take today's date with the stored hour and minute; their seconds and
     * milliseconds stay those of the current moment.
     */
    public void showNotification(Context context) {
        Calendar startTime = Calendar.getInstance();
        String time1[] = SharePreUtils.getTimeStartVoca(context).split(":");
        startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time1[0]));
        startTime.set(Calendar.MINUTE, Integer.parseInt(time1[1]));

        Calendar endTime = Calendar.getInstance();
        String time2[] = SharePreUtils.getTimeEndVoca(context).split(":");
        endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time2[0]));
        endTime.set(Calendar.MINUTE, Integer.parseInt(time2[1]));

        Calendar currentTime = Calendar.getInstance();
        int compareStart = currentTime.compareTo(startTime);
        int compareEnd = currentTime.compareTo(endTime);

        Log.e("Mira compare", compareStart + " - " + compareEnd);

        // Calendar.compareTo returns -1, 0 or 1, so this holds only strictly inside the window.
        // For example, start 08:00, end 22:00 and now 10:30 give 1 and -1, and a word is shown. A
        // window such as 22:00–06:00 never passes, since no time on the same day is both after
        // 22:00 and before 06:00.
        if (compareStart == 1 && compareEnd == -1) {
            Topic topic = getTopicNotification(context);
            if (topic != null) {
                Log.e("Mira", topic.name);
                // typeShow false means a notification. True means the overlay while the app is in
                // the background, and a notification otherwise.
                boolean typeShow = SharePreUtils.getTypeNotificationVoca(context);
                boolean isShow = SharePreUtils.isShowNotificationVoca(context);
                if (isShow) {
                    if (!typeShow) {
                        Intent intentToRepeat = new Intent(context, DetailActivity.class);
                        Log.e("Mira id", "" + topic.id);
                        intentToRepeat.putExtra(Constant.TOPIC_ID, topic.id);

                        intentToRepeat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentToRepeat.setAction(Long.toString(System.currentTimeMillis()));

                        // Uses the same request code and FLAG_UPDATE_CURRENT as
                        // NotificationHelper. The time-based action keeps this intent distinct, so
                        // earlier notifications keep their own topic id.
                        PendingIntent pendingIntent =
                                PendingIntent.getActivity(context, NotificationHelper.ALARM_TYPE_RTC, intentToRepeat, PendingIntent.FLAG_UPDATE_CURRENT);


                        Notification repeatedNotification = buildLocalNotification(context, pendingIntent, topic).build();

                        // Display notification
                        NotificationHelper.getNotificationManager(context).notify(topic.id,
                                repeatedNotification);
                    } else {
                        Log.e("Mira ", "1");
                        Log.e("Mira ", "2");
                        // The overlay path is taken only when isBackground reports true; otherwise
                        // the same notification as in notification mode is posted.
                        if (Foreground.get().isBackground()) {
                            // Without overlay permission on API 23 and later, the user is sent to
                            // the settings screen and no word is shown on this run.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                // A job has no activity of its own to start from.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Log.e("Mira ", "3");
                                // Stopping a running instance first means startService creates a
                                // new instance instead of delivering the intent to the existing
                                // one.
                                if (isMyServiceRunning(context, OverlayVocabularyService.class)) {
                                    Intent serviceIntent = new Intent();
                                    serviceIntent.setClass(context, OverlayVocabularyService.class);
                                    context.stopService(serviceIntent);
                                }
                                Intent serviceIntent = new Intent();
                                serviceIntent.putExtra(Constant.TOPIC, topic);
                                serviceIntent.setClass(context, OverlayVocabularyService.class);
                                context.startService(serviceIntent);
                            }
                        } else {
                            Log.e("Mira foregroud", "true");
                            Intent intentToRepeat = new Intent(context, DetailActivity.class);
                            Log.e("Mira id", "" + topic.id);
                            intentToRepeat.putExtra(Constant.TOPIC_ID, topic.id);

                            intentToRepeat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentToRepeat.setAction(Long.toString(System.currentTimeMillis()));

                            PendingIntent pendingIntent =
                                    PendingIntent.getActivity(context, NotificationHelper.ALARM_TYPE_RTC, intentToRepeat, PendingIntent.FLAG_UPDATE_CURRENT);


                            Notification repeatedNotification = buildLocalNotification(context, pendingIntent, topic).build();

                            // Display notification
                            NotificationHelper.getNotificationManager(context).notify(topic.id,
                                    repeatedNotification);
                        }
                    }
                }
            }
        }

    }

    /**
     * Scans every running service the system reports, with the limit set to Integer.MAX_VALUE, for
     * one whose class name equals serviceClass's name.
     */
    private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The title is the word, followed by its spelling in slashes when present: name "cat" with
     * spell "kat" gives "cat /kat/". The text is topic.getCorrectMean(), and unlike
     * NotificationHelper no vibration pattern is set.
     */
    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent, Topic topic) {
        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_main);
        String spell = "";
        if (topic.spell != null && !topic.spell.isEmpty()) {
            spell = " /" + topic.spell + "/";
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(topic.name + spell)
                .setContentText(topic.getCorrectMean())
                .setAutoCancel(true);

        // Runs after the builder is filled in, because getNotificationIcon also sets the colour on
        // this builder.
        builder.setSmallIcon(getNotificationIcon(builder));

        return builder;
    }

    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {}
        return R.drawable.ic_main;
    }

    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        // Check for lollipop devices
        final boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
            // Set notification color
            notificationBuilder.setColor(0x00008000);
            return R.drawable.ic_main;
        }
        return R.drawable.ic_main;
    }

    /**
     * Returns null when no words match. In sequential mode, the stored index walks through the
     * list. Example with 3 words: index 2 shows words[2] and stores 3; the next run sees 3 >= 3,
     * shows words[0] and stores 1. Random mode leaves the stored index untouched.
     */
    private Topic getTopicNotification(Context context) {
        Topic topic = null;
        List<Topic> topics = getTopicsNotification(context);
        if (topics.size() > 0) {
            // The position is read and written through the quote-notification preference
            // accessors, so any other code using those accessors moves the same position.
            int indexNotification = SharePreUtils.getIndexNotificationQuote(context);
            boolean isShowRandom = SharePreUtils.isShowWordRandomVoca(context);
            if (!isShowRandom) {
                if (indexNotification < topics.size()) {
                    topic = topics.get(indexNotification);
                    SharePreUtils.saveIndexNotificationQuote(context, ++indexNotification);
                } else {
                    topic = topics.get(0);
                    // The first word is shown now, so the next run takes the second.
                    SharePreUtils.saveIndexNotificationQuote(context, 1);
                }
            } else {
                Random random = new Random();
                // nextInt(size) gives a value from 0 to size-1; size is above 0 here, as nextInt
                // requires.
                int indexRandom = random.nextInt(topics.size());
                topic = topics.get(indexRandom);
            }
        }
        return topic;
    }

    /**
     * Loads the words of groups marked learn = 1. When isWordByHeartVoca is false, only favourite
     * rows are kept, and an empty list is returned when nothing matches.
     */
    private List<Topic> getTopicsNotification(Context context) {
        List<Topic> topics = new ArrayList<>();
        boolean isShowAll = SharePreUtils.isWordByHeartVoca(context);
        String query;
        if (isShowAll) {
            query = "select b.* from catelog a, MyWord b where a.id = b.groupID and a.learn = 1";
        } else {
            query = "select b.* from catelog a, MyWord b where a.id = b.groupID and a.learn = 1 and favourite = 1";
        }
        // Uses the shared Application.database handle; the cursor is closed only after all rows
        // have been read.
        Cursor cursor = Application.database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            // Column indexes are looked up by name on each row. Every row becomes a Topic, with
            // favourite true for any stored value above 0.
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String mean = cursor.getString(cursor.getColumnIndex("mean"));
            String your_mean = cursor.getString(cursor.getColumnIndex("your_mean"));
            String spell = cursor.getString(cursor.getColumnIndex("spell"));
            int group = cursor.getInt(cursor.getColumnIndex("groupID"));
            String example1 = cursor.getString(cursor.getColumnIndex("example1"));
            String mean_exmaple1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
            String example2 = cursor.getString(cursor.getColumnIndex("example2"));
            String mean_example2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            int category = cursor.getInt(cursor.getColumnIndex("category"));
            boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
            Topic topic = new Topic(id, name, mean, your_mean, spell, group, example1, mean_exmaple1, example2, mean_example2, favourite, image, category);
            topics.add(topic);
        }
        cursor.close();
        return topics;
    }
}
