/*
 * Download record for a local file and its URL, adding a length narrowed to int; the superclass
 * receives an empty string as its second argument.
 */
package com.dalvinia.mobliepm.common.downloader.entities;

import android.util.Log;

import java.io.File;
import java.io.Serializable;

public class FileInfo extends DLInfo implements Serializable{

	public int length;

	public FileInfo(File dlLocalFile, String realUrl, long realLength) {
		super(dlLocalFile, "", realUrl);
		if(realLength > Integer.MAX_VALUE){
			Log.d("FileInfo:","Length to large");
		}
		this.length = (int)realLength;
	}

}
