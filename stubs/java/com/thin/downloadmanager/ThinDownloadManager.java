// Stand-in for ThinDownloadManager (not served here): our own small HTTP downloader.
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads requests over HTTP(S) on background threads, higher priorities first, into the
 * destination file (written to "name.part" and renamed when complete, so a partial file never
 * takes the final name). Progress, completion and failure reach the request's listener on the
 * main thread. A cancelled request (cancel or release) gets no more callbacks and leaves no file.
 */
public class ThinDownloadManager {

    /** The destination is missing or its file cannot be written. */
    public static final int ERROR_FILE_ERROR = 1001;
    /** The server answered with a status other than 2xx. */
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    /** The connection or the transfer failed after all retries. */
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    /** Redirects went on for too long. */
    public static final int ERROR_TOO_MANY_REDIRECTS = 1005;

    private static final String TAG = "ThinDownloadManager";
    private static final int THREADS = 3;
    private static final int MAX_REDIRECTS = 5;
    private static final int BUFFER_SIZE = 8192;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final AtomicLong nextSequence = new AtomicLong();
    private final Map<Integer, DownloadRequest> active = new HashMap<>();
    private final ThreadPoolExecutor executor;
    private boolean released;

    public ThinDownloadManager() {
        executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ThinDownload-" + count.getAndIncrement());
                t.setDaemon(true);
                return t;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its id (also set on the request). */
    public int add(DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }
        int id = nextId.getAndIncrement();
        request.setDownloadId(id);
        synchronized (active) {
            if (released) {
                throw new IllegalStateException("This ThinDownloadManager has been released");
            }
            active.put(id, request);
            executor.execute(new Task(request, nextSequence.getAndIncrement()));
        }
        return id;
    }

    /** Cancels one request. Returns 1 if it was queued or running, 0 if it was unknown or done. */
    public int cancel(int downloadId) {
        DownloadRequest request;
        synchronized (active) {
            request = active.remove(downloadId);
        }
        if (request == null) {
            return 0;
        }
        request.cancel();
        return 1;
    }

    /** Cancels every request and stops the worker threads. */
    public void release() {
        synchronized (active) {
            released = true;
            for (DownloadRequest request : active.values()) {
                request.cancel();
            }
            active.clear();
        }
        executor.shutdownNow();
    }

    private void finished(DownloadRequest request) {
        synchronized (active) {
            active.remove(request.getDownloadId());
        }
    }

    private void postComplete(final DownloadRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finished(request);
                DownloadStatusListenerV1 listener = request.getStatusListener();
                if (!request.isCancelled() && listener != null) {
                    listener.onDownloadComplete(request);
                }
            }
        });
    }

    private void postFailed(final DownloadRequest request, final int errorCode, final String message) {
        Log.w(TAG, "download " + request.getDownloadId() + " failed (" + errorCode + "): " + message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finished(request);
                DownloadStatusListenerV1 listener = request.getStatusListener();
                if (!request.isCancelled() && listener != null) {
                    listener.onDownloadFailed(request, errorCode, message);
                }
            }
        });
    }

    private void postProgress(final DownloadRequest request, final long total, final long done, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadStatusListenerV1 listener = request.getStatusListener();
                if (!request.isCancelled() && listener != null) {
                    listener.onProgress(request, total, done, percent);
                }
            }
        });
    }

    /** Thrown inside a task to end it with an error code for the listener. */
    private static final class DownloadError extends Exception {
        final int code;
        final boolean retryable;

        DownloadError(int code, String message, boolean retryable) {
            super(message);
            this.code = code;
            this.retryable = retryable;
        }
    }

    private final class Task implements Runnable, Comparable<Task> {

        private final DownloadRequest request;
        private final long sequence;

        Task(DownloadRequest request, long sequence) {
            this.request = request;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(Task other) {
            // Higher priority first; equal priorities in the order they were added.
            int byPriority = other.request.getPriority().compareTo(request.getPriority());
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }

        @Override
        public void run() {
            if (request.isCancelled()) {
                return;
            }
            Uri destination = request.getDestinationURI();
            String path = destination == null ? null : destination.getPath();
            if (path == null || path.isEmpty()) {
                postFailed(request, ERROR_FILE_ERROR, "No destination file given");
                return;
            }
            File target = new File(path);
            File part = new File(path + ".part");
            File parent = target.getParentFile();
            // Another download may make the same folder at the same moment: only a folder still missing fails.
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                postFailed(request, ERROR_FILE_ERROR, "Cannot create folder " + parent);
                return;
            }
            RetryPolicy policy = request.getRetryPolicy() != null
                    ? request.getRetryPolicy() : new DefaultRetryPolicy(10000, 1, 1f);
            while (true) {
                try {
                    transfer(part, policy.getCurrentTimeout());
                    if (request.isCancelled()) {
                        part.delete();
                        return;
                    }
                    if (target.exists() && !target.delete()) {
                        throw new DownloadError(ERROR_FILE_ERROR, "Cannot replace " + target, false);
                    }
                    if (!part.renameTo(target)) {
                        throw new DownloadError(ERROR_FILE_ERROR, "Cannot rename " + part + " to " + target, false);
                    }
                    postComplete(request);
                    return;
                } catch (DownloadError e) {
                    part.delete();
                    if (request.isCancelled()) {
                        return;
                    }
                    if (e.retryable && policy.retry()) {
                        Log.i(TAG, "download " + request.getDownloadId() + " retrying after: " + e.getMessage());
                        continue;
                    }
                    postFailed(request, e.code, e.getMessage());
                    return;
                }
            }
        }

        private void transfer(File part, int timeoutMs) throws DownloadError {
            URL url;
            try {
                url = new URL(request.getUri().toString());
            } catch (IOException e) {
                throw new DownloadError(ERROR_HTTP_DATA_ERROR, "Bad URL " + request.getUri(), false);
            }
            HttpURLConnection connection = null;
            try {
                int redirects = 0;
                while (true) {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(timeoutMs);
                    connection.setReadTimeout(timeoutMs);
                    connection.setInstanceFollowRedirects(false);
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                            || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308) {
                        String location = connection.getHeaderField("Location");
                        connection.disconnect();
                        if (location == null) {
                            throw new DownloadError(ERROR_UNHANDLED_HTTP_CODE, "Redirect " + code + " without a Location", false);
                        }
                        if (++redirects > MAX_REDIRECTS) {
                            throw new DownloadError(ERROR_TOO_MANY_REDIRECTS, "Too many redirects", false);
                        }
                        // Redirects may cross from http to https, which HttpURLConnection does not follow itself.
                        url = new URL(url, location);
                        continue;
                    }
                    if (code < 200 || code >= 300) {
                        throw new DownloadError(ERROR_UNHANDLED_HTTP_CODE,
                                "HTTP " + code + " " + connection.getResponseMessage(), code >= 500);
                    }
                    break;
                }
                long total = parseLength(connection.getHeaderField("Content-Length"));
                long done = 0;
                int lastPercent = -1;
                InputStream in = connection.getInputStream();
                OutputStream out;
                try {
                    out = new FileOutputStream(part);
                } catch (IOException e) {
                    in.close();
                    throw new DownloadError(ERROR_FILE_ERROR, "Cannot write " + part + ": " + e.getMessage(), false);
                }
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (request.isCancelled()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : -1;
                        if (percent != lastPercent && total > 0) {
                            lastPercent = percent;
                            postProgress(request, total, done, percent);
                        }
                    }
                    if (total > 0 && done != total) {
                        throw new DownloadError(ERROR_HTTP_DATA_ERROR,
                                "Transfer ended after " + done + " of " + total + " bytes", true);
                    }
                    if (total <= 0) {
                        // Length unknown in advance: report the whole once at the end.
                        postProgress(request, done, done, 100);
                    }
                } finally {
                    try {
                        out.close();
                    } finally {
                        in.close();
                    }
                }
            } catch (SocketTimeoutException e) {
                throw new DownloadError(ERROR_HTTP_DATA_ERROR, "Timed out: " + e.getMessage(), true);
            } catch (IOException e) {
                if (request.isCancelled()) {
                    return;
                }
                throw new DownloadError(ERROR_HTTP_DATA_ERROR, e.getClass().getSimpleName() + ": " + e.getMessage(), true);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private static long parseLength(String header) {
        if (header == null) {
            return -1;
        }
        try {
            return Long.parseLong(header.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
