/*
 * Stores push notifications in one SQLite table in notification.db and reads them back as
 * XGNotification objects. save inserts a row and writes the new row id back into the object;
 * getAll returns every row newest first by that id; getUnreadCount counts rows whose is_read is
 * still 0; markRead sets is_read to 1 for one id. Callers share one helper through getInstance,
 * keyed to the application context.
 */
package com.dalvinia.mobliepm.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the shown push notifications in a small database for the 消息 tab.
 */
public class NotificationService extends SQLiteOpenHelper {
    private static final String TABLE = "notification";
    /**
     * The shared helper; replaced only when a call comes with a different application context.
     */
    private static NotificationService instance;
    private final Context context;

    /** One per application. */
    public static synchronized NotificationService getInstance(Context context) {
        // Only the application context is kept, so an activity passed in is never held by the
        // helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NotificationService(context.getApplicationContext());
        }
        return instance;
    }

    private NotificationService(Context context) {
        super(context, "notification.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes each new _id larger than any before, which the newest-first order of
        // getAll relies on; is_read defaults to 0, and save never sets it, so every saved
        // notification starts unread.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
                + " title TEXT, content TEXT, action_type INTEGER, activity TEXT, update_time TEXT,"
                + " custom_content TEXT, is_read INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.getMsg_id());
        values.put("title", notification.getTitle());
        values.put("content", notification.getContent());
        values.put("action_type", notification.getNotificationActionType());
        values.put("activity", notification.getActivity());
        values.put("update_time", notification.getUpdate_time());
        values.put("custom_content", notification.getCustomContent());
        // insert returns the new row id, or -1 when the insert fails, in which case the object
        // carries -1 as its id.
        notification.setId(getWritableDatabase().insert(TABLE, null, values));
    }

    /**
     * Newest first.
     */
    public List<XGNotification> getAll() {
        List<XGNotification> list = new ArrayList<>();
        // No selection and no limit: every stored notification is read.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id DESC");
        while (c.moveToNext()) {
            XGNotification n = new XGNotification();
            n.setId(c.getLong(c.getColumnIndex("_id")));
            n.setMsg_id(c.getLong(c.getColumnIndex("msg_id")));
            n.setTitle(c.getString(c.getColumnIndex("title")));
            n.setContent(c.getString(c.getColumnIndex("content")));
            n.setNotificationActionType(c.getInt(c.getColumnIndex("action_type")));
            n.setActivity(c.getString(c.getColumnIndex("activity")));
            n.setUpdate_time(c.getString(c.getColumnIndex("update_time")));
            n.setCustomContent(c.getString(c.getColumnIndex("custom_content")));
            // Any non-zero value counts as read.
            n.setRead(c.getInt(c.getColumnIndex("is_read")) != 0);
            list.add(n);
        }
        c.close();
        return list;
    }

    public int getUnreadCount() {
        // The bound "0" is compared against the INTEGER column with numeric affinity, so it
        // matches rows holding 0.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE is_read = ?", new String[]{"0"});
        // COUNT(*) always yields one row; the 0 fallback only covers a cursor with none.
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return count;
    }

    public void markRead(long id) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // An id with no matching row updates nothing and raises no error.
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }
}
