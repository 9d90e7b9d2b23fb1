package com.dalvinia.mobliepm.common.downloader.bizs;

import android.content.Context;

import com.dalvinia.mobliepm.common.downloader.daos.FilesDAO;
import com.dalvinia.mobliepm.common.downloader.entities.FileInfo;

/**
 * The one entry to the download records. Calls are serialised, since FilesDAO opens and closes
 * the database on each call and callers come from several threads.
 */
public class DBManager {

    private static DBManager sInstance;

    private final FilesDAO filesDAO;

    private DBManager(Context context) {
        filesDAO = new FilesDAO(context);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /**
     * The record of a file downloaded from url whose local copy still exists, or null.
     */
    public synchronized FileInfo queryFileInfoByUrl(String url) {
        return (FileInfo) filesDAO.queryInfo(url);
    }

    public synchronized void insertFileInfo(FileInfo info) {
        filesDAO.insertInfo(info);
    }
}
