package com.dalvinia.mobliepm.common.downloader.interfaces;

// receives progress updates from a download thread
public interface IDLThreadListener {
	/**
	 * Has a single method, so an implementation only needs to handle the count.
	 */
	public void onThreadProgress(int count);
}
