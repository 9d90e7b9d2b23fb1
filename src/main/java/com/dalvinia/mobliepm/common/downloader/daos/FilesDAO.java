package com.dalvinia.mobliepm.common.downloader.daos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvinia.mobliepm.common.downloader.entities.DLInfo;
import com.dalvinia.mobliepm.common.downloader.entities.FileInfo;
import com.dalvinia.mobliepm.common.downloader.interfaces.DAO;

import java.io.File;

/**
 * Stores download records in the file_info table, keyed by real_url. Every method opens its own
 * database handle and closes it before returning.
 */
public class FilesDAO extends DAO {

	public FilesDAO(Context context) {
		super(context);
	}

	@Override
	public void insertInfo(DLInfo file) {
		// Any DLInfo that is not a FileInfo fails here with a ClassCastException.
		FileInfo fileInfo = (FileInfo) file;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL(
						"INSERT INTO file_info(real_url, file_path, file_length) values (?,?,?)",
						new Object[] { fileInfo.realUrl, fileInfo.dlLocalFile.getAbsolutePath(),
								fileInfo.length });
		database.close();
	}

	@Override
	public void deleteInfo(String realUrl) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.execSQL("DELETE FROM file_info WHERE real_url=?",
				new String[] { realUrl });
		database.close();
	}

	@Override
	public void updateInfo(DLInfo file) {
	}

	/**
	 * Deletes a single row by primary key, so other rows sharing the same real_url are kept.
	 */
	public void deleteInfoExculd(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM file_info WHERE _id=?", new String[] { String.valueOf(id) });
		db.close();
	}
	
	/**
	 * Returns the first row for realUrl whose local file still exists. Rows whose file is missing
	 * are deleted as the loop passes them. Returns null if no row has a file.
	 */
	@Override
	public DLInfo queryInfo(String realUrl) {
		FileInfo ret = null;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database
				.rawQuery(
						"SELECT file_length, file_path, _id, real_url FROM file_info WHERE real_url=?",
						new String[] { realUrl });

		while (cursor.moveToNext()) {
			// The column indexes follow the SELECT order: 0 file_length, 1 file_path, 2 _id, 3
			// real_url.
			File file = new File(cursor.getString(1));
			if(file.exists()){
				ret = new FileInfo(file, cursor.getString(3), cursor.getInt(0));
				break;
			}else{
				// drop records whose local file no longer exists
				deleteInfoExculd(cursor.getInt(2));
			}
		}
		cursor.close();
		database.close();

		return ret;
	}

}
