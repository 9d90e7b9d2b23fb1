/*
 * Each download runs on its own new thread, and the tasks map, keyed by url, keeps a second
 * dlStart for the same url from starting another one. The worker writes to a temporary file beside
 * the target and puts it in place only once the whole body has arrived, so a failed download
 * leaves any earlier file untouched. The worker removes its map entry before posting onFinish or
 * onError. Every callback reads the listener only when it runs on the main thread, so a listener
 * swapped in by dlStart also gets callbacks that were already posted.
 */
package com.dalvinia.mobliepm.common.downloader.bizs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalvinia.mobliepm.common.downloader.interfaces.DLTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files on background threads, one download per url at a time. The listener hears
 * onStart, onProgress (percent), then onFinish or onError, all on the main thread.
 */
public class DLManager {

    private static final String TAG = "DLManager";
    /**
     * Both timeouts are in milliseconds. A stalled connect or read throws, reaches the catch in
     * run and is reported with the general network message.
     */
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 20000;
    private static final int BUFFER_SIZE = 8192;

    private static DLManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The downloads running now, by url.
     */
    private final Map<String, DLTask> tasks = new HashMap<>();

    private DLManager() {
    }

    /**
     * The context is not used; the first call creates the single instance.
     */
    public static synchronized DLManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLManager();
        }
        return sInstance;
    }

    /**
     * Downloads url to filePath. When url is already downloading, the listener takes over that
     * download instead (the earlier listener hears nothing more).
     */
    public void dlStart(String url, String filePath, DLTaskListener listener) {
        DLTask task;
        // The lookup and the put share one lock, so two calls for the same url cannot both start a
        // thread.
        synchronized (tasks) {
            task = tasks.get(url);
            if (task != null) {
                task.listener = listener;
                return;
            }
            task = new DLTask(url, new File(filePath), listener);
            tasks.put(url, task);
        }
        new Thread(task, "DLManager-download").start();
    }

    /**
     * Whether url is downloading now.
     */
    public boolean dlTest(String url) {
        synchronized (tasks) {
            return tasks.containsKey(url);
        }
    }

    private void finishTask(DLTask task) {
        synchronized (tasks) {
            // Removes the entry only while the map still holds this very task under its url, never
            // a different task stored under that url.
            if (tasks.get(task.url) == task) {
                tasks.remove(task.url);
            }
        }
    }

    private class DLTask implements Runnable {
        final String url;
        final File file;
        /**
         * Volatile because dlStart writes it on the caller's thread while the posted runnables
         * read it on the main thread.
         */
        volatile DLTaskListener listener;
        private int lastProgress = -1;

        DLTask(String url, File file, DLTaskListener listener) {
            this.url = url;
            this.file = file;
            this.listener = listener;
        }

        @Override
        public void run() {
            postStart();
            HttpURLConnection conn = null;
            // For example, the target a/b.pdf is first written as a/b.pdf.dltmp.
            File tmp = new File(file.getAbsolutePath() + ".dltmp");
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setInstanceFollowRedirects(true);
                int code = conn.getResponseCode();
                // Any status outside 200 to 299, such as 404, fails the download with a message
                // that includes the code.
                if (code < 200 || code >= 300) {
                    throw new DLException("下载失败(" + code + ")");
                }
                // getContentLength gives -1 when the length is unknown; then no progress is posted
                // during the loop, only the 100 below.
                long total = conn.getContentLength();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long done = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // Computed in long so done * 100 cannot overflow; with total 20000,
                            // the first 8192-byte read gives 40.
                            postProgress((int) (done * 100 / total));
                        }
                    }
                }
                if (file.exists() && !file.delete()) {
                    throw new DLException("无法替换文件 " + file.getAbsolutePath());
                }
                if (!tmp.renameTo(file)) {
                    throw new DLException("无法保存文件 " + file.getAbsolutePath());
                }
                // Guarantees that the listener hears 100 even when the length was unknown.
                postProgress(100);
                // Runs before postFinish, so dlTest is already false when onFinish runs, and a new
                // dlStart for the url starts a fresh download.
                finishTask(this);
                postFinish();
            } catch (Exception e) {
                Log.w(TAG, "download failed: " + url, e);
                // Drops the partial temporary file so the next attempt starts over.
                tmp.delete();
                finishTask(this);
                // Only DLException messages reach the user as they are; any other failure gets the
                // general network message.
                postError(e instanceof DLException ? e.getMessage() : "下载失败，请检查网络");
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void postStart() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DLTaskListener l = listener;
                    if (l != null) {
                        l.onStart(file.getName(), url);
                    }
                }
            });
        }

        private void postProgress(final int progress) {
            // Skips a repeated percent, so at most one post goes out for each value from 0 to 100.
            if (progress == lastProgress) {
                return;
            }
            lastProgress = progress;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DLTaskListener l = listener;
                    if (l != null) {
                        l.onProgress(progress);
                    }
                }
            });
        }

        private void postFinish() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DLTaskListener l = listener;
                    if (l != null) {
                        l.onFinish(file);
                    }
                }
            });
        }

        private void postError(final String msg) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DLTaskListener l = listener;
                    if (l != null) {
                        l.onError(msg);
                    }
                }
            });
        }
    }

    /**
     * A failure whose message is shown to the user as it is.
     */
    private static class DLException extends IOException {
        DLException(String message) {
            super(message);
        }
    }
}
