/*
 * Runs the lesson download task against the local content server and checks the file it writes to
 * the lesson's internal path. The task's result reaches the test through the success reference,
 * which its callback sets. A known lesson must be saved with the font size taken from settings. An
 * unknown lesson must report false and leave no file.
 */
package com.pelneto.sample.asyntask;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelneto.sample.Constant;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.ContentServer;

/** The reader's lesson download: Constant.LINK_DOWN is https, answered by the stand-in through the proxy. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileLessonTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the callback's answer. It stays null if the callback never runs, so both the true and
     * the false asserts fail in that case.
     */
    private final AtomicReference<Boolean> success = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
    }

    @Test
    public void lessonIsStoredWithTheFontSizeFromSettings() throws Exception {
        // Font size 20 is saved before the task runs, so the stored page must carry 20.0pt and not
        // 14.0pt.
        SharePreUtils.saveSizeFont(app, 20);
        Tasks.run(new DownloadFileLesson(app, "", success::set), Constant.LINK_DOWN + "lesson003");
        assertEquals(true, success.get());
        String page = new String(Files.readAllBytes(Paths.get(CommonUtil.getLessonInternalPath(app))), UTF_8);
        assertTrue(page.contains("Ordering food at a restaurant"));
        assertTrue(page.contains("font-size:20.0pt"));
        assertFalse(page.contains("14.0pt"));
    }

    @Test
    public void unknownLessonFails() throws Exception {
        Tasks.run(new DownloadFileLesson(app, "", success::set), Constant.LINK_DOWN + "lesson999");
        assertEquals(false, success.get());
        // No file at the internal path shows that a failed download writes nothing.
        assertFalse(Files.exists(Paths.get(CommonUtil.getLessonInternalPath(app))));
    }
}
