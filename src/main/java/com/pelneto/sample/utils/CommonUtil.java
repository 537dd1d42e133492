package com.pelneto.sample.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the screens, jobs and tasks: toasts and sounds, screen sizes, storage
 * permission, saved quote images, lesson files, wallpaper, e-mail, store links and the rating
 * prompt flags.
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /**
     * Same preferences file as SharePreUtils; only the first-launch flag below is kept here, since
     * SharePreUtils has no accessor for it.
     */
    private static final String SHARE_NAME = "SpeakingEnglish";
    private static final String FIRST_APP = "first_app";

    private static final String PLAY_STORE_APP = "market://details?id=";
    private static final String PLAY_STORE_APP_WEB = "https://play.google.com/store/apps/details?id=";
    private static final String PLAY_STORE_PUBLISHER = "market://search?q=pub:";
    private static final String PLAY_STORE_PUBLISHER_WEB = "https://play.google.com/store/apps/developer?id=";

    /**
     * Reports the end of saveImageToSdCard, on the calling thread.
     */
    public interface SaveImageListener {
        void saveFinish();

        void saveFailure();
    }

    public static void showToast(Context context, String message) {
        if (context == null || message == null) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays the right-answer or the wrong-answer sound, when answer sounds are on in the
     * vocabulary settings. Each call uses its own player, released when the sound ends.
     */
    public static void playMusic(Context context, boolean isCorrect) {
        if (context == null || !SharePreUtils.isSoundAnswerVoca(context)) return;
        MediaPlayer player = MediaPlayer.create(context, isCorrect ? R.raw.answer_correct : R.raw.answer_wrong);
        if (player == null) {
            Log.e(TAG, "playMusic: cannot create the player");
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            player.start();
        } catch (IllegalStateException e) {
            // A sound that cannot play must not stop the quiz.
            Log.e(TAG, "playMusic: " + e);
            player.release();
        }
    }

    /**
     * Two digits at least, so 7 gives "07" and 12 gives "12".
     */
    public static String formatNumber(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    /**
     * The size in sp that shows as large as dp density-independent pixels.
     */
    public static float convertDpToSp(int dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = dp * metrics.density;
        return px / metrics.scaledDensity;
    }

    /**
     * Milliseconds from midnight to hour:min, kept inside one day.
     */
    public static long convertToMillis(int hour, int min) {
        long millis = TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(min);
        long day = TimeUnit.DAYS.toMillis(1);
        return ((millis % day) + day) % day;
    }

    @SuppressWarnings("deprecation")
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service != null && serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
            return 0;
        }
    }

    /**
     * Joins or leaves the server's news topic for push messages.
     */
    public static void subscribeFCM(boolean isSubscribe) {
        try {
            if (isSubscribe) {
                FirebaseMessaging.getInstance().subscribeToTopic(Constant.NEWS);
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(Constant.NEWS);
            }
        } catch (Exception e) {
            Log.e(TAG, "subscribeFCM: " + e);
        }
    }

    /**
     * Asks for the storage permissions when write access is missing. The answer arrives in the
     * activity's onRequestPermissionsResult with request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, Constant.PERMISSIONS_STORAGE, Constant.REQUEST_EXTERNAL_STORAGE);
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hides the title and the status bar. Must run before setContentView.
     */
    public static void setFullScreen(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // ---------------------------------------------------------------- quote images

    /**
     * Writes bitmap as a JPEG named name into folder, a path relative to external storage (e.g.
     * "QUOTES/IMAGE"). The folder is created when missing.
     */
    public static void saveImageToSdCard(Context context, Bitmap bitmap, String folder, String name, SaveImageListener listener) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        boolean saved = bitmap != null && name != null && (dir.isDirectory() || dir.mkdirs())
                && writeBitmap(bitmap, new File(dir, name));
        if (listener != null) {
            if (saved) {
                listener.saveFinish();
            } else {
                listener.saveFailure();
            }
        }
    }

    /**
     * Keeps one downloaded quote image in QUOTES/IMAGE, named image id + Constant.YONG_CHENG +
     * date like the images saved from the viewer, so it is listed and counted with them. An image
     * already saved under the same id is overwritten rather than stored twice.
     */
    public static void onSaveImage(Context context, String fileName, Bitmap bitmap) {
        if (bitmap == null || fileName == null) return;
        File dir = new File(Constant.FOlDER_PATH + "/" + Constant.FOLDER_IMAGE);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "onSaveImage: cannot create " + dir);
            return;
        }
        String prefix = fileName + Constant.YONG_CHENG;
        File target = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(prefix)) {
                    target = file;
                    break;
                }
            }
        }
        if (target == null) {
            target = new File(dir, prefix + new Date().toString());
        }
        writeBitmap(bitmap, target);
    }

    /**
     * Number of saved quote images: the entries of QUOTES/IMAGE whose name holds the marker, the
     * same entries the saved-image list shows.
     */
    public static int getCountSave() {
        File dir = new File(Constant.FOlDER_PATH + "/" + Constant.FOLDER_IMAGE);
        if (!dir.exists()) return 0;
        File[] files = dir.listFiles();
        if (files == null) return 0;
        int count = 0;
        for (File file : files) {
            if (file.getName().contains(Constant.YONG_CHENG)) {
                count++;
            }
        }
        return count;
    }

    private static boolean writeBitmap(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            Log.e(TAG, "writeBitmap: " + e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Downloads and decodes an image; null when it cannot be fetched or decoded. Redirects are
     * followed, also between http and https (Drive download links redirect).
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(src);
            for (int redirects = 0; redirects < 5; redirects++) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setDoInput(true);
                connection.connect();
                int code = connection.getResponseCode();
                if (code >= 300 && code < 400 && connection.getHeaderField("Location") != null) {
                    url = new URL(url, connection.getHeaderField("Location"));
                    connection.disconnect();
                    connection = null;
                    continue;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            }
            return null;
        } catch (IOException e) {
            Log.e(TAG, "getBitmapFromURL: " + e);
            return null;
        } finally {
            closeQuietly(input);
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Sets the bitmap as the home screen wallpaper; false when it could not be set.
     */
    public static boolean processBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) return false;
        try {
            WallpaperManager.getInstance(context.getApplicationContext()).setBitmap(bitmap);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "processBitmap: " + e);
            return false;
        }
    }

    /**
     * Opens an e-mail with the image attached. The image goes through the media store, which
     * gives a content URI any mail app can read.
     */
    public static void attachFile(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            showToast(activity, activity.getString(R.string.str_attach_image_error));
            return;
        }
        String path = null;
        try {
            path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    activity.getString(R.string.app_name) + " " + new Date().getTime(), activity.getString(R.string.app_name));
        } catch (RuntimeException e) {
            Log.e(TAG, "attachFile: " + e);
        }
        if (path == null) {
            showToast(activity, activity.getString(R.string.str_attach_image_error));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.str_email_support)});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent, -1);
    }

    // ---------------------------------------------------------------- lesson files

    /**
     * Path of a lesson file in the external lesson folder, where lessons are downloaded.
     */
    public static String getLessonExternalPath(Context context, String fileName) {
        return Constant.FOlDER_PATH + "/" + Constant.FOLDER_LESSON + "/" + fileName;
    }

    /**
     * Path of the temporary lesson page in the app's private files.
     */
    public static String getLessonInternalPath(Context context) {
        return context.getFilesDir() + "/" + Constant.LESSON_NAME_TEMP;
    }

    /**
     * Replaces the temporary lesson page (getLessonInternalPath) with data.
     */
    public static void writeToFile(Context context, String data) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(
                context.openFileOutput(Constant.LESSON_NAME_TEMP, Context.MODE_PRIVATE), "UTF-8");
        try {
            writer.write(data);
        } finally {
            writer.close();
        }
    }

    /**
     * Replaces the file at path with data.
     */
    public static void editToFile(Context context, String data, String path) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(path, false), "UTF-8");
        try {
            writer.write(data);
        } finally {
            writer.close();
        }
    }

    /**
     * Deletes every file of folder whose name without its extension is baseName, e.g. the
     * lesson's .html and .mp3.
     */
    public static void deleteFileByName(String folder, String baseName) {
        File[] files = new File(folder).listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String base = dot == -1 ? name : name.substring(0, dot);
            if (file.isFile() && base.equals(baseName)) {
                if (!file.delete()) {
                    Log.e(TAG, "deleteFileByName: cannot delete " + file);
                }
            }
        }
    }

    /**
     * Deletes every file inside folder; the folder itself stays.
     */
    public static void deleteAllFileSave(String folder) {
        File[] files = new File(folder).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                Log.e(TAG, "deleteAllFileSave: cannot delete " + file);
            }
        }
    }

    /**
     * The text on the clipboard, or "" when it holds none.
     */
    public static String getClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) return "";
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    // ---------------------------------------------------------------- mail, store, rating

    /**
     * Opens a mail to the support address with the given subject. The result comes back to the
     * activity under requestCode.
     */
    public static void sendEmail(Activity activity, String subject, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.str_email_support)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startChooser(activity, intent, requestCode);
    }

    /**
     * Shares the app's store link as text.
     */
    public static void onShare(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "\n"
                + PLAY_STORE_APP_WEB + activity.getPackageName());
        startChooser(activity, intent, -1);
    }

    /**
     * Opens the app's store page, in the store app or else in the browser.
     */
    public static void onRating(Activity activity) {
        openStore(activity, PLAY_STORE_APP + activity.getPackageName(),
                PLAY_STORE_APP_WEB + activity.getPackageName());
    }

    /**
     * Opens the publisher's page listing its other apps.
     */
    public static void onOtherApp(Activity activity) {
        String publisher = activity.getString(R.string.str_store_publisher);
        openStore(activity, PLAY_STORE_PUBLISHER + publisher, PLAY_STORE_PUBLISHER_WEB + Uri.encode(publisher));
    }

    public static boolean onGetRating(Context context) {
        return SharePreUtils.getCheckRating(context);
    }

    public static void onSaveRating(Context context, boolean isRating) {
        SharePreUtils.saveCheckRating(context, isRating);
    }

    /**
     * True until onSaveFrist(context, false) is stored.
     */
    public static boolean isFristApp(Context context) {
        return getPreferences(context).getBoolean(FIRST_APP, true);
    }

    public static void onSaveFrist(Context context, boolean isFirst) {
        getPreferences(context).edit().putBoolean(FIRST_APP, isFirst).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    private static void openStore(Activity activity, String storeUri, String webUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
            } catch (ActivityNotFoundException e2) {
                showToast(activity, activity.getString(R.string.str_no_app_found));
            }
        }
    }

    private static void startChooser(Activity activity, Intent intent, int requestCode) {
        try {
            Intent chooser = Intent.createChooser(intent, activity.getString(R.string.str_choose_app));
            if (requestCode >= 0) {
                activity.startActivityForResult(chooser, requestCode);
            } else {
                activity.startActivity(chooser);
            }
        } catch (ActivityNotFoundException e) {
            showToast(activity, activity.getString(R.string.str_no_app_found));
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
