/*
 * Opens dl.db, where onCreate builds file_info on first use, with an autoincrement _id beside the
 * url, path and length of each record.
 */
package com.dalvinia.mobliepm.common.downloader.daos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloader's database: one table, file_info, recording each downloaded file by url.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dl.db";
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS file_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "real_url TEXT, "
                + "file_path TEXT, "
                + "file_length INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops file_info and builds it again, so every saved download record is
        // lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS file_info");
        onCreate(db);
    }
}
