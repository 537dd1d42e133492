package com.pelneto.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelneto.sample.model.Category;
import com.pelneto.sample.ui.favourite.FavouriteActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Drives the started app as its host does: the main looper, the tasks it starts, what the screen shows. */
public final class AppRun {
    private AppRun() {
    }

    /** Runs the main looper, letting background tasks post back, until the condition holds (or 20 s). */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        return condition.getAsBoolean();
    }

    /** The texts of the views on screen, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Writes what the activity's window shows as a PNG. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The activity that the app started last (the next one on the host's stack). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the notification: the activity its intent starts. */
    public static Intent tap(Notification notification) {
        try {
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return nextStarted();
    }

    /** Opens the group's word list as CategoryActivity does and waits until its words show. */
    public static FavouriteActivity openGroup(String group) {
        Cursor c = Application.database.rawQuery("select id, name from catelog where name = ?", new String[]{group});
        if (!c.moveToFirst()) {
            throw new AssertionError(group + " not in catelog");
        }
        Category category = new Category();
        category.id = c.getInt(0);
        category.name = c.getString(1);
        c.close();
        ArrayList<Category> list = new ArrayList<>();
        list.add(category);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(Constant.CATEGORY, list);
        FavouriteActivity favourite = Robolectric.buildActivity(FavouriteActivity.class, new Intent().putExtras(bundle)).setup().get();
        RecyclerView words = favourite.findViewById(R.id.rcDetail);
        if (!until(() -> words.getAdapter() != null && words.getAdapter().getItemCount() > 0)) {
            throw new AssertionError(group + " shows no words");
        }
        return favourite;
    }

    /** Holds the app's background queue (AsyncTask's serial executor) until the latch is counted down. */
    public static CountDownLatch holdQueue() {
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return busy;
    }

    /** Waits until the work queued so far has run and handed its results to the screens. */
    public static void drainQueue() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        if (!until(done::get)) {
            throw new AssertionError("the background queue did not drain");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Cursors (Robolectric's open CloseGuards) that the method opened and did not close. */
    public static long openCursors(Class<?> owner, String method) {
        return ShadowCloseGuard.getErrors().stream().filter(t -> Arrays.stream(t.getStackTrace()).anyMatch(
                f -> f.getClassName().equals(owner.getName()) && f.getMethodName().equals(method))).count();
    }
}
