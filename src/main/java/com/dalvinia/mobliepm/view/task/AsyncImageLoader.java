/*
 * Loads an image into an ImageView from one of three places, tried in order: a static memory map
 * of soft references, a file already downloaded and recorded through DBManager, and a new
 * background thread that downloads over HTTP or decodes a local path. All three share one key, the
 * URL with any "&sid" tail removed, or the whole URL when it has none. A download is written to a
 * temp file under downloadDir, recorded in the database, put in the memory map and handed back to
 * the view through a Handler. A second map holds the thread loading each key, so a repeat request
 * joins that thread rather than downloading again.
 */
package com.dalvinia.mobliepm.view.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.downloader.bizs.DBManager;
import com.dalvinia.mobliepm.common.downloader.entities.FileInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {


    public static final String TAG = AsyncImageLoader.class.getName();
    /**
     * Soft references let the collector free drawables under memory pressure; a cleared entry
     * stays in the map but get() returns null, so the lookup falls through to disk.
     */
    private static ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
    /**
     * Keyed like imageCache; the loading thread removes its own entry in a finally block.
     */
    private static ConcurrentHashMap<String, Thread> imageDownLoadTaskCache = new ConcurrentHashMap<String, Thread>();
    /**
     * Created on first use inside loadDrawable; loadImageFromUrl also relies on it being set by
     * then.
     */
    private static DBManager dbManager;
    /**
     * Null until initDowloadDir runs; clearCache and loadImageFromUrl both need it set.
     */
    public static File downloadDir = null;

    /**
     * Runs its body only while downloadDir is null, so later calls do nothing; mkdir creates only
     * the last directory level and its result is not checked.
     */
    public static void initDowloadDir() {
        if (downloadDir == null) {
            downloadDir = Environment.getExternalStorageDirectory();
            downloadDir = new File(downloadDir, "CacheDownload");
            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }
        }
    }

    /**
     * Deletes only direct children of downloadDir, not their database rows; a later lookup whose
     * file is gone throws in getStreamFromFile and falls through to a fresh download.
     */
    public static void clearCache() {
        if (downloadDir.isDirectory()) {
            File[] childFile = downloadDir.listFiles();
            if (childFile == null || childFile.length == 0) {
                return;
            }
            for (File f : childFile) {
                f.delete();
            }
        }
    }

    /**
     * Returns the drawable only on a memory hit; a disk hit and a scheduled download both return
     * null, and the view must be an ImageView. The Handler is bound to the calling thread's
     * Looper, so that thread needs one.
     */
    public static Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback, final View view) {
        initDowloadDir();
        String key = urlBeforeSid(imageUrl);
        if (key == null) {
            key = imageUrl;
        }
        if (imageCache.containsKey(key)) {
            SoftReference<Drawable> softReference = imageCache.get(key);
            Drawable drawable = softReference.get();
            if (drawable != null) {
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(drawable);
                if (imageCallback != null) {
                    imageCallback.imageLoaded(drawable, imageUrl);
                }
                return drawable;
            }
        }
        //查询本地数据库中已下载的图片文件
        if (dbManager == null) {
            synchronized (AsyncImageLoader.class) {
                if (dbManager == null) {
                    dbManager = DBManager.getInstance(Utility.getApplicationContext());
                }
            }
        }
        FileInfo fileInfo = dbManager.queryFileInfoByUrl(key);
        if (fileInfo != null) {
            try {
                InputStream stream = getStreamFromFile(fileInfo.dlLocalFile.getAbsolutePath());
                Drawable drawable;
                try {
                    drawable = new BitmapDrawable(null, BitmapFactory.decodeStream(stream));
                } finally {
                    IoUtils.closeSilently(stream);
                }
                if (drawable != null) {
                    if (imageCache.get(key) == null) {
                        imageCache.put(key, new SoftReference<Drawable>(drawable));
                    }
                    Log.d(TAG, "display image from disk: " + imageUrl);
                    ImageView imageView = (ImageView) view;
                    imageView.setImageDrawable(drawable);
                    if (imageCallback != null) {
                        imageCallback.imageLoaded(drawable, imageUrl);
                    }
                    // A disk hit returns null like a pending download; callers must take the image
                    // from the view or the callback.
                    return null;
                }
            } catch (IOException e) {
            }
        }
        // Reached when memory and disk both missed or the recorded file could not be read.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Drawable drawable = (Drawable) message.obj;
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(drawable);
                if (imageCallback != null) {
                    imageCallback.imageLoaded(drawable, imageUrl);
                }
            }
        };
        // An entry is removed when its download thread ends, so each key has at most one
        // download thread at a time.
        final String taskKey = key;
        final Thread runningTask = imageDownLoadTaskCache.get(key);
        if (runningTask != null) {
            Log.d(AsyncImageLoader.class.getName(), "download task alreay exist :" + imageUrl);
            // Waits for the running loader and then reads the memory map; on interrupt, a failed
            // download or a cleared reference it sends nothing, so this request's callback never
            // fires.
            new Thread() {
                @Override
                public void run() {
                    try {
                        runningTask.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                    SoftReference<Drawable> ref = imageCache.get(taskKey);
                    Drawable drawable = ref == null ? null : ref.get();
                    if (drawable != null) {
                        handler.sendMessage(handler.obtainMessage(0, drawable));
                    }
                }
            }.start();
        } else {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Log.d(AsyncImageLoader.class.getName(), "display image: " + imageUrl);
                        Drawable drawable = null;
                        // The "http" prefix covers "https" as well; any other string is decoded as
                        // a local file path.
                        if (imageUrl.startsWith("http")) {
                            drawable = loadImageFromUrl(imageUrl);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
                            drawable = bitmap == null ? null : new BitmapDrawable(null, bitmap);
                        }
                        if (drawable == null) {
                            Log.d(AsyncImageLoader.class.getName(), "display imageUrl error: " + imageUrl);
                        } else {
                            // Uses the same split as urlBeforeSid, so this entry is the one the
                            // cache lookup above reads.
                            String key = "";
                            if (imageUrl.contains("&sid")) {
                                String[] parts = imageUrl.split("&sid");
                                key = parts[0];
                                imageCache.put(key, new SoftReference<Drawable>(drawable));
                            } else {
                                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                            }
                            Message message = handler.obtainMessage(0, drawable);
                            handler.sendMessage(message);
                        }
                    } finally {
                        // Done in finally so a thread that throws still frees its key and a later
                        // request can retry.
                        imageDownLoadTaskCache.remove(taskKey);
                    }
                }
            };
            key = urlBeforeSid(imageUrl);
            if (key == null) {
                key = imageUrl;
            }
            // Registered before start(), so the thread's removal in finally always follows this
            // put.
            imageDownLoadTaskCache.put(key, thread);
            thread.start();
        }
        return null;
    }

    /**
     * Returns the text before the first "&sid", e.g. "u?a=1&sid=9&sid=8" gives "u?a=1", and null
     * when the marker is absent.
     */
    public static String urlBeforeSid(String imageUrl) {
        if (imageUrl.contains("&sid")) {
            String[] parts = imageUrl.split("&sid");
            return parts[0];
        }
        return null;
    }

    protected static InputStream getStreamFromFile(String filePath) throws IOException {
        BufferedInputStream imageStream = new BufferedInputStream(new FileInputStream(filePath));
        // The length passed on is the file size in bytes, cast to int.
        return new ContentLengthInputStream(imageStream, (int)new File(filePath).length());
    }

    /**
     * Runs on the loadDrawable thread for memory and disk hits and through the Handler for
     * downloads.
     */
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    /**
     * Saves the response to a uniquely named temp file in downloadDir, then decodes that file;
     * returns null on a malformed URL or any IOException.
     */
    public static Drawable loadImageFromUrl(String url) {
        URL m;
        try {
            m = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) m.openConnection();
            String cacheKey = urlBeforeSid(url);
            if (cacheKey == null) {
                cacheKey = url;
            }
            InputStream i = null;
            try {
                i = conn.getInputStream();
                // Named by the current time in milliseconds plus a unique suffix. The ".png"
                // suffix doesn't matter to BitmapFactory, which decodes by content.
                File file = File.createTempFile(String.valueOf(new Date().getTime()), ".png", downloadDir);
                boolean saved = save(file.getAbsolutePath(), i, null);
                if (saved) {
                    // Recorded in the database only when save reports a complete copy. The row is
                    // stored under urlBeforeSid(url), or under url when that is null.
                    dbManager.insertFileInfo(new FileInfo(file, cacheKey, file.length()));
                }
                // Decodes from the file even when save returned false, so a partial copy is still
                // shown but not recorded.
                return new BitmapDrawable(null, BitmapFactory.decodeFile(file.getAbsolutePath()));
            } finally {
                IoUtils.closeSilently(i);
                // The stream is closed before the connection is released.
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "invalid image url: " + url, e);
        } catch (IOException e) {
            Log.e(TAG, "image download failed: " + url, e);
        }
        return null;
    }

    /**
     * Copies with a 3072-byte buffer and returns what IoUtils.copyStream reports; the output is
     * closed even if copying throws, while the input stays open for the caller to close.
     */
    public static boolean save(String filePath, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        boolean saved = false;
        File tmpFile = new File(filePath);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile));
        try {
            saved = IoUtils.copyStream(imageStream, os, listener, 3072);
        } finally {
            IoUtils.closeSilently(os);
        }
        return saved;
    }
}
