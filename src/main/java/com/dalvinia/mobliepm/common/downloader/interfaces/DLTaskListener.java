package com.dalvinia.mobliepm.common.downloader.interfaces;

import java.io.File;

/**
 * Hears one download. Every call comes on the main thread.
 */
public interface DLTaskListener {

    /**
     * The download began; fileName is the name of the file being written.
     */
    void onStart(String fileName, String url);

    /**
     * Percent done, 0 to 100.
     */
    void onProgress(int progress);

    /**
     * The file is complete.
     */
    void onFinish(File file);

    void onError(String errTip);
}
