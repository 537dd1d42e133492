/*
 * Feeds intents straight into the app's messaging and instance-ID services, then checks what the
 * app does with them. Each message test goes through receive, which runs
 * MyFirebaseMessagingService on one intent. It then calls only, which insists that exactly one
 * notification was posted. AppRun.tap turns that notification into the intent a tap would send,
 * and the intent names the screen it opens. The token test starts the instance-ID service and
 * waits until the ContentServer started before the test lists the current token among its
 * registered ids.
 */
package com.pelneto.sample.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelneto.sample.AppRun;
import com.pelneto.sample.Constant;
import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.ui.lesson_detail.DetailLessonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.ContentServer;

/** S5: push messages and token refreshes, handed to the app's services as the messaging client does. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @Before
    public void serverUp() throws Exception {
        // Kept in a field so the token test can ask this same server for registeredIds.
        server = ContentServer.start();
    }

    @Test
    public void updateMessageOpensTheHomeScreen() {
        // Type "0" marks an update message. It carries an image extra, but only the text and the
        // tap target are checked.
        receive(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "/topics/" + Constant.NEWS).putExtra("type", "0").putExtra("image", "img001"));

        Notification posted = only();
        assertEquals(app.getString(R.string.str_update_to_view), shadowOf(posted).getContentText().toString());
        assertEquals(MainActivity.class.getName(), AppRun.tap(posted).getComponent().getClassName());
    }

    @Test
    public void lessonMessageOpensThatLesson() {
        // The name extra ends in a space, but the title and the toolbar description below are
        // compared without it, so the posted title is expected trimmed. The id "2" arrives as a
        // string and comes back as the int 2 in the parcelled Topic.
        receive(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "/topics/" + Constant.NEWS).putExtra("type", "1").putExtra("id", "2")
                .putExtra("name", "Talking about your family ").putExtra("author", "Anna Brooks")
                .putExtra("content", "lesson002").putExtra("sound", "sound002"));

        Notification posted = only();
        assertEquals("Talking about your family", shadowOf(posted).getContentTitle().toString());
        assertEquals("Anna Brooks", shadowOf(posted).getContentText().toString());
        Intent tapped = AppRun.tap(posted);
        assertEquals(DetailLessonActivity.class.getName(), tapped.getComponent().getClassName());
        Topic lesson = tapped.getParcelableExtra(Constant.TOPIC);
        assertEquals(2, lesson.id);
        // Building the detail screen from the tapped intent alone shows that the parcelled Topic
        // is enough to lay it out.
        Activity shown = Robolectric.buildActivity(DetailLessonActivity.class, tapped).setup().get();
        assertEquals("Talking about your family", shown.findViewById(R.id.collapsing_toolbar).getContentDescription());
    }

    @Test
    public void lessonMessageWithoutATypeOpensThatLesson() {
        // There is no type extra at all, yet the message is still expected to open the lesson
        // screen, as type "1" does.
        receive(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "/topics/" + Constant.NEWS).putExtra("id", "3")
                .putExtra("name", "Ordering food at a restaurant").putExtra("author", "David Miller")
                .putExtra("content", "lesson003").putExtra("sound", "sound003"));

        Notification posted = only();
        assertEquals("Ordering food at a restaurant", shadowOf(posted).getContentTitle().toString());
        assertEquals(DetailLessonActivity.class.getName(), AppRun.tap(posted).getComponent().getClassName());
    }

    @Test
    public void refreshedTokenIsKeptByTheServer() {
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        // The server's list is checked through AppRun.until, whose result must be true, rather
        // than once right after the service starts.
        assertTrue(AppRun.until(() -> server.registeredIds().contains(token)));
    }

    private static void receive(Intent message) {
        // Calling create and then startCommand hands the message intent to the service in the
        // order the system would use.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private Notification only() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // There must be exactly one notification: none, or a second one, fails here before any
        // content is checked.
        assertEquals(1, all.size());
        return all.get(0);
    }
}
