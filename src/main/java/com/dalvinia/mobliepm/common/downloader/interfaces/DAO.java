/*
 * Base for download-record stores. Each instance opens its own DBOpenHelper when it is built, and
 * close releases it. Subclasses implement insert and update of a DLInfo, plus delete and lookup by
 * URL.
 */
package com.dalvinia.mobliepm.common.downloader.interfaces;

import android.content.Context;

import com.dalvinia.mobliepm.common.downloader.daos.DBOpenHelper;
import com.dalvinia.mobliepm.common.downloader.entities.DLInfo;

public abstract class DAO {

	protected DBOpenHelper dbHelper;

	public DAO(Context context) {
		dbHelper = new DBOpenHelper(context);
	}
	
	public  void close(){
		dbHelper.close();
	}
	
	public abstract void insertInfo(DLInfo e);

	public abstract void deleteInfo(String url);

	public abstract void updateInfo(DLInfo e);

	public abstract DLInfo queryInfo(String url);

}
