/*
 * Checks the screen a quote notification opens and each option on that screen's sheet. start posts
 * the notification through NotificationHelper, reads the Intent saved in the notification's
 * content PendingIntent, and builds NotifiActivity from it. open also waits until the image is
 * drawn. Options are tapped in the latest dialog. Activities the app starts are read from AppRun's
 * queue by started, which skips any that do not match. Native graphics mode makes drawables and
 * bitmaps hold real drawn pixels.
 */
package com.pelneto.sample.notifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.evernote.NotificationHelper;
import com.pelneto.sample.gallery.activities.ZGalleryActivity;
import com.pelneto.sample.gallery.activities.ZGridActivity;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.model.User;
import com.pelneto.sample.ui.add_word.NewWordActivity;
import com.pelneto.sample.utils.jazzy_pager.JazzyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import me.gujun.android.taggroup.TagGroup;
import stubs.server.ContentServer;

/** Q3: the image screen opened from a quote notification, with every option of its sheet (images drawn by the stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotifiJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts the content server first, so the image names used below can be served.
        ContentServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ContentServer.start();
    }

    /** Posts the quote notification for the image, taps it and waits for the image to show. */
    private static NotifiActivity open(String id) throws Exception {
        NotifiActivity screen = start(id);
        ImageView image = screen.findViewById(R.id.image);
        assertTrue(AppRun.until(() -> image.getDrawable() != null));
        return screen;
    }


    private static NotifiActivity start(String id) {
        Context app = RuntimeEnvironment.getApplication();
        Topic topic = new Topic();
        // The notification is looked up below under id 7, the same number as the topic id, so the
        // helper is expected to post under the topic's id.
        topic.id = 7;
        topic.name = id;
        NotificationHelper.showNotification(app, topic);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent is a PendingIntent. Its shadow keeps the Intent it wraps, which is
        // what a tap would launch.
        Intent tapped = shadowOf(shadowOf(manager).getNotification(7).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(NotifiActivity.class, tapped).setup().get();
    }

    /** Opens the option sheet and taps one of its options. */
    private static void option(NotifiActivity screen, int id) {
        screen.findViewById(R.id.imgOption).performClick();
        // Once the option button is clicked, the sheet is the latest dialog, so the option id is
        // looked up in it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The next activity the app started that fits (storage permission requests come between). */
    private static Intent started(Predicate<Intent> fits) {
        // A one-slot array lets the lambda passed to until record a result through a reference
        // that stays effectively final.
        Intent[] found = new Intent[1];
        assertTrue(AppRun.until(() -> {
            // Intents that do not fit are read and dropped. The loop stops at the first fit or
            // when the queue is empty, and until checks again if nothing fit yet.
            for (Intent next = AppRun.nextStarted(); next != null && found[0] == null; next = AppRun.nextStarted()) {
                found[0] = fits.test(next) ? next : null;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static Predicate<Intent> screen(Class<?> screen) {
        // Intents with no component never match a screen.
        return intent -> intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName());
    }

    /** True once the latest dialog shows the text. */
    private static boolean dialogShows(String text) {
        // All three must hold in one check: a dialog exists, it is showing, and the text is among
        // those AppRun.texts reads from its window.
        return AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    @Test
    public void theNotificationOpensTheZoomableImage() throws Exception {
        NotifiActivity screen = open("img003");
        ImageView image = screen.findViewById(R.id.image);
        // The zoomable image is expected to draw through a matrix rather than through a fixed
        // scale type.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        screen.findViewById(R.id.txtClose).performClick();
        // Close finishes the screen rather than starting another.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnknownImageShowsTheConnectionError() throws Exception {
        // This test uses start, not open, because an image the server lacks never gets a drawable.
        // Only the error dialog is awaited.
        NotifiActivity screen = start("img999");
        assertTrue(dialogShows(screen.getString(R.string.connection_error)));
    }

    @Test
    public void aSavedImageIsCountedAndListedWithTheSavedImages() throws Exception {
        NotifiActivity screen = open("img003");
        option(screen, R.id.txt_action_save);
        assertTrue(dialogShows(screen.getString(R.string.txt_save_image_success)));
        // The saved file lands under QUOTES/IMAGE in external storage and is named after the
        // image. One save therefore gives one file whose name starts with img003.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "QUOTES/IMAGE").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("img003"));

        // A new home screen counts the saved images on its sheet. One file gives a count of 1, and
        // the save grid lists that single image.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.layout_quote_learn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) sheet.findViewById(R.id.txt_count_save)).getText().toString());
        sheet.findViewById(R.id.layout_save_image).performClick();
        ZGridActivity grid = Robolectric.buildActivity(ZGridActivity.class, started(screen(ZGridActivity.class))).setup().get();
        RecyclerView images = grid.findViewById(R.id.imagesRecyclerView);
        assertTrue(AppRun.until(() -> images.findViewHolderForAdapterPosition(0) != null));
        assertEquals(1, images.getAdapter().getItemCount());
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZGalleryActivity viewer = Robolectric.buildActivity(ZGalleryActivity.class, started(screen(ZGalleryActivity.class))).setup().get();
        ImageView page = ((JazzyViewPager) viewer.findViewById(R.id.pager)).findViewFromObject(0).findViewById(R.id.iv);
        assertTrue(AppRun.until(() -> page.getDrawable() != null));
    }

    @Test
    public void theImageIsSentByEmail() throws Exception {
        NotifiActivity screen = open("img003");
        option(screen, R.id.txt_action_send_email);
        // The send is wrapped in a chooser. The chooser's EXTRA_INTENT is the ACTION_SEND, which
        // carries the image as a stream.
        Intent chooser = started(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theImageBecomesTheWallpaper() throws Exception {
        NotifiActivity screen = open("img003");
        option(screen, R.id.txt_action_set_background);
        assertTrue(dialogShows(screen.getString(R.string.str_set_background_success)));
        // The shadow wallpaper manager keeps the bitmap set as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void sharingToFacebookNeedsASignedInUser() throws Exception {
        NotifiActivity screen = open("img003");
        option(screen, R.id.txt_action_share_facebook);
        // With no saved user, the share option only shows the sign-in message.
        assertTrue(dialogShows(screen.getString(R.string.str_share_not_login_msg)));

        // Once a user is saved, the same option opens the share dialog with the image already in
        // it.
        DatabaseHelper.saveUser(new User("1001", "Lan", "Nguyen", "lan@example.com", "female"));
        option(screen, R.id.txt_action_share_facebook);
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof com.pelneto.sample.dialog.ShareDialog));
        Dialog share = ShadowDialog.getLatestDialog();
        ((TextView) share.findViewById(R.id.tvDescription)).setText("A quote for today");
        assertNotNull(((ImageView) share.findViewById(R.id.image_share)).getDrawable());
        share.findViewById(R.id.fb_share_button).performClick();
        // Without the Facebook app the SDK's share dialog cannot show a photo; FaceBookManager says so.
        assertEquals(screen.getString(R.string.str_share_facebook_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFavouriteOptionMarksTheImage() throws Exception {
        NotifiActivity screen = open("img004");
        option(screen, R.id.txt_action_save_favourite);
        assertTrue(dialogShows("Thêm yêu thích thành công"));
        // The mark is checked in the topic_quote table, where the row named img004 must have
        // favourite set to 1.
        Cursor row = Application.database.rawQuery("select favourite from topic_quote where name = ?", new String[]{"img004"});
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
    }

    @Test
    public void wordsReadFromTheImageOpenANewWord() throws Exception {
        NotifiActivity screen = open("img001");
        option(screen, R.id.txt_vocabulary);
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tag_group) != null));
        TagGroup tags = ShadowDialog.getLatestDialog().findViewById(R.id.tag_group);
        // getTags is expected to list tags in the same order as the group's child views, so the
        // index found here picks the view for secret.
        List<String> words = List.of(tags.getTags());
        assertTrue(words.contains("secret"));
        tags.getChildAt(words.indexOf("secret")).performClick();
        Intent started = started(screen(NewWordActivity.class));
        // The new-word screen receives both the tapped word and the name of the image it came
        // from.
        assertEquals("secret", started.getStringExtra(Constant.WORD));
        assertEquals("img001", started.getStringExtra("vocabulary_from_quote"));
    }
}
