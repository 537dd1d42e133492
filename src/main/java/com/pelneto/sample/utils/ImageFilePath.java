/*
 * Resolves a picked URI to a readable file path, falling back to a private copy when no readable
 * path can be found. getPath sends document URIs to getDocumentPath, other content URIs to
 * getDataColumn and file URIs to their own path. getDocumentPath picks a rule by provider
 * authority and often ends in getDataColumn as well. When the resulting path is missing or
 * unreadable for a non-file URI, copyToAppFiles names the copy through getDisplayName and streams
 * the bytes into a folder under the app's files directory.
 */
package com.pelneto.sample.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content URI into a file path that image loaders can open.
 */
public class ImageFilePath {

    private static final String TAG = "ImageFilePath";
    /**
     * Subfolder of getFilesDir() that receives every copy made by copyToAppFiles.
     */
    private static final String PICKED_FOLDER = "picked";

    /**
     * The file path behind uri. Documents of the external storage, downloads and media providers
     * and plain media URIs are resolved to their file; when no file path is known (other
     * providers, scoped storage) the content is copied into the app's files and that copy's path
     * is returned. Null when nothing can be read.
     */
    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) return null;
        String path = null;
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                path = getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            }
        } catch (RuntimeException e) {
            // Any runtime failure while resolving, such as an odd document id, counts as "no
            // path", so the copy fallback below still gets its chance.
            Log.e(TAG, "getPath: " + e);
            path = null;
        }
        // A provider may report a path the app cannot read; only a readable path is returned
        // directly, and anything else falls through to copying.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // File URIs are never copied; their path, or null, is returned even when it cannot be
        // read.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return path;
        }
        return copyToAppFiles(context, uri);
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // For example, "primary:DCIM/x.jpg" splits into "primary" and "DCIM/x.jpg" and becomes
            // the external storage root plus "/DCIM/x.jpg"; ids of other volumes fall through to
            // the final null.
            String[] split = docId.split(":");
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // An id of "raw:/storage/emulated/0/Download/a.jpg" already carries the absolute path,
            // which substring(4) returns after the "raw:" prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // An id such as "image:123" selects the external images table, which is then queried
            // with _id = 123; video and audio ids work the same way.
            String[] split = docId.split(":");
            if (split.length < 2) return null;
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            // Projects only the data column and reads it from the first row, if there is one.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider does not expose the column; that
                // case ends in null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getDataColumn: " + e);
        } finally {
            // The finally block closes the cursor on every path, including the early return above.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    private static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getDisplayName: " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    private static String copyToAppFiles(Context context, Uri uri) {
        // The name comes from the provider's display name, then the URI's last path segment, then
        // "image".
        String name = getDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "image";
        }
        // "My photo (1).jpg" becomes "My_photo__1_.jpg" behind the current milliseconds and "_".
        // Slashes also turn into underscores, so the name stays a single file inside the folder,
        // and the time prefix keeps repeated picks of one name apart.
        name = System.currentTimeMillis() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        File dir = new File(context.getFilesDir(), PICKED_FOLDER);
        // Null when the folder is absent and cannot be created.
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File target = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for a provider that has no data; that gives null
            // here.
            if (in == null) return null;
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KiB chunks until read reports end of stream with -1.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // Any failure while opening or copying is logged and yields null.
            Log.e(TAG, "copyToAppFiles: " + e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
