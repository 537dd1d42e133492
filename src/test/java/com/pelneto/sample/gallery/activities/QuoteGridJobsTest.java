/*
 * Drives the quote-image grid from the home screen down to the full-screen viewer, against a
 * ContentServer serving 45 images at 20 per page. Each test lazily builds one MainActivity through
 * home, opens the quote sheet with sheet, and taps one of its tiles through grid. grid takes the
 * activity intent the tap started and builds ZGridActivity from it by hand. viewer does the same
 * for ZGalleryActivity, and back hands the viewer's result to the grid. Paging, order and saved
 * counts are read from the grid's adapter and from SharePreUtils.
 */
package com.pelneto.sample.gallery.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneto.sample.AppRun;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;
import com.pelneto.sample.gallery.Constants;
import com.pelneto.sample.gallery.adapters.AdapterFriend;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.utils.SharePreUtils;
import com.pelneto.sample.utils.jazzy_pager.JazzyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubs.server.ContentServer;

/** Q1: the quote-image grid opened from the home screen's quote sheet (45 images img001..img045 served). */
@RunWith(RobolectricTestRunner.class)
public class QuoteGridJobsTest {

    /**
     * Null until home first runs. It is kept so tests can pause and resume the same home screen
     * after a grid closes.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        // Each test starts the content server before touching the home screen, whose sheet shows
        // counts of what the server holds.
        ContentServer.start();
    }

    @After
    public void tearDown() throws Exception {
        ContentServer.start();
    }

    private MainActivity home() {
        // Built only once per test. Later calls reuse the same activity, so its sheet and saved
        // state carry over.
        if (home == null) {
            // Uses the launch intent the package manager reports for this package, so the home
            // screen starts as it would from the launcher.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            home = Robolectric.buildActivity(MainActivity.class, launch).setup();
        }
        return home.get();
    }

    /** Opens the quote sheet (its counts loaded) and returns it. */
    private Dialog sheet() {
        home().findViewById(R.id.layout_quote_learn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView total = sheet.findViewById(R.id.txt_count_topic);
        // Waiting for the total of 45 ties the sheet to the served count, so tiles are tapped only
        // after the counts have loaded.
        assertTrue(AppRun.until(() -> "45".equals(total.getText().toString())));
        return sheet;
    }

    /** Taps a tile of the quote sheet and starts the grid it asks for. */
    private ZGridActivity grid(int tile) {
        // Drains every intent already queued, so the one read after the tap can only come from the
        // tile.
        while (AppRun.nextStarted() != null) {
            // what the home screen started before
        }
        sheet().findViewById(tile).performClick();
        Intent started = AppRun.nextStarted();
        assertEquals(ZGridActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, so the grid begins loading as soon as it is
        // returned.
        return Robolectric.buildActivity(ZGridActivity.class, started).setup().get();
    }

    private static RecyclerView images(Activity grid) {
        return grid.findViewById(R.id.imagesRecyclerView);
    }

    /** The image names the grid shows, once it shows count of them. */
    private static List<String> shown(Activity grid, int count) {
        RecyclerView rc = images(grid);
        // Waits for exactly count items. While a page is still arriving the count is smaller, and
        // the check keeps failing until the page lands.
        assertTrue(AppRun.until(() -> rc.getAdapter().getItemCount() == count));
        List<String> names = new ArrayList<>();
        for (Topic topic : ((AdapterFriend) rc.getAdapter()).getDataSource()) {
            names.add(topic.name);
        }
        return names;
    }

    /** Scrolls the grid to its end as the user's finger would. */
    private static void scrollToEnd(Activity grid) {
        RecyclerView rc = images(grid);
        // 100000 pixels overshoots any page's height, so the list ends at its last row, where the
        // grid may ask for the next page.
        rc.scrollBy(0, 100000);
        // The wait's result is not asserted; it only gives the list time to finish its layout
        // pass.
        AppRun.until(() -> false == rc.isComputingLayout());
    }

    /** Lets the app run for a moment (a page it should not ask for would arrive meanwhile). */
    private static void settle() {
        // Sets a wall-clock deadline 1.5 seconds ahead. The condition turns true only once that
        // time has passed, whatever the app does meanwhile.
        long end = System.currentTimeMillis() + 1500;
        AppRun.until(() -> System.currentTimeMillis() > end);
    }

    /** Taps an image of the grid and starts the viewer it asks for. */
    private static ZGalleryActivity viewer(Activity grid, int position) {
        RecyclerView rc = images(grid);
        // Scrolling first makes the row get bound, because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        rc.scrollToPosition(position);
        assertTrue(AppRun.until(() -> rc.findViewHolderForAdapterPosition(position) != null));
        rc.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = AppRun.nextStarted();
        assertEquals(ZGalleryActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ZGalleryActivity.class, started).setup().get();
    }


    /** A finger's tap on the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Sends down and up at the same point 50 ms apart, far shorter than a long press, so the
        // view reads a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Closes the viewer: the grid gets its result. */
    private static void back(Activity grid, ZGalleryActivity gallery) {
        Intent request = gallery.getIntent();
        // onBackPressed sets the viewer's result code and data. receiveResult then passes the
        // original request, that code and that data to the grid, as if the system had routed the
        // result.
        gallery.onBackPressed();
        shadowOf(grid).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    @Test
    public void allImagesComePageByPageAndThePageChosenIsShownOnTheHomeSheet() {
        ZGridActivity grid = grid(R.id.layout_show_all);
        // Page 1 of 45 images at 20 per page holds img001 to img020. There are three page buttons,
        // for pages of 20, 20 and 5 images.
        List<String> first = shown(grid, 20);
        assertEquals("img001", first.get(0));
        assertEquals("img020", first.get(19));
        RecyclerView pages = grid.findViewById(R.id.rc_page);
        assertEquals(3, pages.getAdapter().getItemCount());

        // Reaching the end loads page 2 onto the same list, giving 40 items that end at img040,
        // and the saved page becomes 2.
        scrollToEnd(grid);
        assertEquals("img040", shown(grid, 40).get(39));
        assertEquals(2, SharePreUtils.getCurrentPage(grid));

        // Page button 2 is the third page. Tapping it replaces the list with its five images,
        // img041 to img045, and saves page 3.
        pages.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("img041", shown(grid, 5).get(0));
        assertEquals(3, SharePreUtils.getCurrentPage(grid));

        // Position 4 is the last of those five. The viewer's intent carries the position within
        // the grid's current list, not an index among all 45 images.
        images(grid).findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent viewer = AppRun.nextStarted();
        assertEquals(ZGalleryActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(4, viewer.getIntExtra(Constants.IntentPassingParams.SELECTED_IMG_POS, -1));

        // The grid is closed and the home screen cycled before the sheet is reopened. The sheet
        // then shows the saved page, so its page count starts with 3/.
        grid.finish();
        home.pause().resume();
        assertTrue(((TextView) sheet().findViewById(R.id.txt_count_page)).getText().toString().startsWith("3/"));
    }

    @Test
    public void theQuoteScreensPlayTheBackgroundMusicWhileItsSwitchIsOn() {
        // With the switch saved on, opening a grid starts the shared player, and pausing the home
        // screen stops it. With the switch off, a newly opened grid does not start the player.
        SharePreUtils.saveSoundQuote(home(), true);
        grid(R.id.layout_show_all);
        assertTrue(Application.mediaPlayer.isPlaying());
        home.pause().resume();
        assertFalse(Application.mediaPlayer.isPlaying());
        SharePreUtils.saveSoundQuote(home(), false);
        grid(R.id.layout_show_all);
        assertFalse(Application.mediaPlayer.isPlaying());
    }

    @Test
    public void continueOpensAtTheSavedPageAndStopsAtTheLastPage() {
        // Saved page 3 is the last of three, so continue shows just its five images. Scrolling
        // then finds no further page: after settle the count is still 5 and the saved page is
        // unchanged.
        SharePreUtils.saveCurrentPage(RuntimeEnvironment.getApplication(), 3);
        ZGridActivity grid = grid(R.id.layout_view);
        assertEquals(List.of("img041", "img042", "img043", "img044", "img045"), shown(grid, 5));
        scrollToEnd(grid);
        settle();
        assertEquals(5, images(grid).getAdapter().getItemCount());
        assertEquals(3, SharePreUtils.getCurrentPage(grid));
    }

    @Test
    public void newShowsTheImagesAddedSinceTheLastCount() {
        // A saved total of 42 against 45 served leaves 3 new images, shown newest first: img045,
        // img044, img043. The saved total then moves to 45.
        SharePreUtils.saveTotalTopic(RuntimeEnvironment.getApplication(), 42);
        ZGridActivity grid = grid(R.id.layout_new);
        assertEquals(List.of("img045", "img044", "img043"), shown(grid, 3));
        assertEquals(45, SharePreUtils.getTotalTopic(grid));
    }

    @Test
    public void randomShowsEveryImageOnceInAnotherOrder() {
        ZGridActivity grid = grid(R.id.layout_random);
        List<String> names = shown(grid, 45);
        // 45 distinct names means no image repeats. The names are zero-padded, so sorting them as
        // strings gives img001 to img045 in order, and the shown list must differ from that order.
        assertEquals(45, new HashSet<>(names).size());
        assertFalse(names.equals(new ArrayList<>(new java.util.TreeSet<>(names))));
    }

    @Test
    public void aServerThatCannotBeReachedShowsTheConnectionError() throws Exception {
        int closedPort;
        // Binding port 0 takes any free port, and the try block closes the socket again. That
        // leaves a known port number with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The sheet is first opened while the server is still reachable, before
        // ContentServer.useAsProxy is given the closed port.
        sheet();
        ContentServer.useAsProxy(closedPort);
        ZGridActivity grid = grid(R.id.layout_view);
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(grid.getString(R.string.connection_error))));
        // The error leaves the grid with no items at all.
        assertEquals(0, images(grid).getAdapter().getItemCount());
    }

    @Test
    public void theViewerPagesThroughTheGridsImagesWithTheChosenEffect() throws Exception {
        ZGridActivity grid = grid(R.id.layout_show_all);
        shown(grid, 20);
        ZGalleryActivity gallery = viewer(grid, 4);
        JazzyViewPager pager = gallery.findViewById(R.id.pager);
        // Grid position 4 opens pager item 4. The subtitle counts from 1 over the 20 loaded
        // images, hence 5/20.
        assertEquals(4, pager.getCurrentItem());
        assertEquals("5/20", gallery.getSupportActionBar().getSubtitle().toString());

        // A tap on the photo slides the toolbar out of sight, the next one brings it back.
        ImageView photo = pager.findViewFromObject(4).findViewById(R.id.iv);
        assertTrue(AppRun.until(() -> photo.getDrawable() != null));
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        tap(photo);
        // Hidden means shifted up by the toolbar's full bottom coordinate, so no part of it stays
        // on screen. The second tap returns the offset to 0.
        assertTrue(AppRun.until(() -> toolbar.getTranslationY() == -toolbar.getBottom()));
        tap(photo);
        assertTrue(AppRun.until(() -> toolbar.getTranslationY() == 0f));

        RecyclerView strip = gallery.findViewById(R.id.imagesHorizontalList);
        // The strip lists the same 20 images the grid had loaded. Tapping strip item 5 moves the
        // pager to item 5 and the subtitle to 6/20.
        assertEquals(20, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(AppRun.until(() -> pager.getCurrentItem() == 5));
        assertEquals("6/20", gallery.getSupportActionBar().getSubtitle().toString());

        shadowOf(gallery).clickMenuItem(R.id.action_animation);
        RecyclerView effects = gallery.findViewById(R.id.rc_animation);
        assertTrue(effects.isShown());
        AppRun.until(() -> effects.findViewHolderForAdapterPosition(2) != null);
        // The third entry of the effect list, labelled Cube In, maps to TransitionEffect.CubeIn.
        // It is saved as animation type 2, its position in the list.
        TextView cubeIn = effects.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txt_date);
        assertEquals("Cube In", cubeIn.getText().toString());
        effects.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(effects.isShown());
        assertEquals(JazzyViewPager.TransitionEffect.CubeIn, pager.getTransitionEffect());
        assertEquals(2, SharePreUtils.getAnimationType(gallery));

        // The pages are known to the pager; once page 6 is on screen, a swipe turns the next one.
        View shown = pager.findViewFromObject(5);
        assertNotNull(shown);
        // computeScroll is called by hand so the pager's scroller advances. The wait ends when the
        // scroll offset equals the left edge of page 6's view.
        assertTrue(AppRun.until(() -> {
            pager.computeScroll();
            return pager.getScrollX() == shown.getLeft();
        }));
        View next = pager.findViewFromObject(6);
        assertTrue(pager.beginFakeDrag());
        // A leftward drag of a third of the width pulls page 7 into view. Under Cube In that page
        // turns about its vertical axis, so its Y rotation is no longer 0.
        pager.fakeDragBy(-pager.getWidth() / 3f);
        assertTrue(next.getRotationY() != 0f);
        pager.endFakeDrag();

        // Once the viewer's result is delivered, the grid has a bound row at position 6.
        back(grid, gallery);
        assertTrue(AppRun.until(() -> images(grid).findViewHolderForAdapterPosition(6) != null));
    }

    @Test
    public void anImageMarkedInTheViewerIsListedAsFavouriteUntilUnmarked() {
        // The data base comes with five favourites, img002 is not one of them.
        ZGridActivity grid = grid(R.id.layout_show_all);
        shown(grid, 20);
        ZGalleryActivity gallery = viewer(grid, 1);
        shadowOf(gallery).clickMenuItem(R.id.action_favourite);
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(gallery.getString(R.string.str_zgallery_favourite_added)));
        back(grid, gallery);
        grid.finish();
        home.pause().resume();

        // The five favourites shipped in the database plus img002 give 6.
        assertEquals("6", ((TextView) sheet().findViewById(R.id.txt_count_favourite)).getText().toString());
        ZGridActivity favourites = grid(R.id.layout_favourite);
        List<String> names = shown(favourites, 6);
        assertTrue(names.contains("img002"));

        // Unmarking img002 in the viewer and returning the result makes the favourites grid drop
        // it, leaving 5 items.
        gallery = viewer(favourites, names.indexOf("img002"));
        shadowOf(gallery).clickMenuItem(R.id.action_favourite);
        back(favourites, gallery);
        assertFalse(shown(favourites, 5).contains("img002"));
    }
}
