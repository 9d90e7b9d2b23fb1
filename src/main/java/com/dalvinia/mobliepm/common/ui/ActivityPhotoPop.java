package com.dalvinia.mobliepm.common.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.io.File;

/**
 * Base activity for getting a photo from the gallery or the camera. Subclasses override the
 * on*Complete hooks to receive the results.
 */
public class ActivityPhotoPop extends BaseActivity implements ReqeustCode {

	protected File captureFile;
	private Dialog dialog;

	public void openPhoto() {
		// The request codes must match the branches in onActivityResult.
		PhotoPicker.launchGallery(this, FROM_GALLERY);
	}

	public void openCapture() {
		// Kept in a field so that the FROM_CAPTURE result can read the file the camera wrote.
		captureFile = Utility.getCaptureFile();
		PhotoPicker.launchCamera(this, FROM_CAPTURE, captureFile);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (captureFile != null) {
			outState.putString("captureFile", captureFile.getAbsolutePath());
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String path = savedInstanceState.getString("captureFile");
		if (path != null) {
			captureFile = new File(path);
		}
	}
	
	public void clipPic(String imagePath,int size) {
		Intent clipIntent = new Intent(this,ConfirmImageActivity.class);
		// ConfirmImageActivity returns this same "filePath" extra when the user confirms, and the
		// FROM_CROP branch reads it.
		clipIntent.putExtra("filePath", imagePath);
		startActivityForResult(clipIntent, FROM_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == FROM_GALLERY) {
				if (data != null) {
					String photoPath = PhotoPicker.getPhotoPathByLocalUri(this, data);
					// Gallery picks report the original path without resizing.
					onGalleryComplete(photoPath);
				}
			} else if (requestCode == FROM_CAPTURE) {
				onCaptureComplete(captureFile);
			} else if (requestCode == FROM_CROP) {
				if (data != null) {
					String imagePath = data.getStringExtra("filePath");
					File outfile = Utility.getCaptureFile();
					Bitmap photo = Utility.resizeImage(imagePath, outfile);
					if (photo != null) {
						onCropComplete(outfile.getAbsolutePath(), photo);
					}
				}
			}
		}
	}

	/**
	 * 选取本地图片完成回调
	 * @param originPath
	 */
	protected void onGalleryComplete(String originPath) {
	}

	/**
	 *  拍摄或裁剪完成回调
	 * @param originPath
	 * @param bitmap
	 */
	protected void onCropComplete(String originPath, Bitmap bitmap) {

	}

	/**
	 * 拍摄完成回调. Unless overridden, the photo is resized into a new capture file, and that
	 * file's path is reported through onCropComplete instead of the source path.
	 * @param captureFile
	 */
	protected void onCaptureComplete(File captureFile) {
		File outfile = Utility.getCaptureFile();
		Bitmap photo = Utility.resizeImage(captureFile.getAbsolutePath(), outfile);
		if (photo != null) {
			onCropComplete(outfile.getAbsolutePath(), photo);
		}
	}


}
