/*
 * Shows the image at the "filePath" extra full screen in a PhotoView for confirmation. The OK
 * button finishes with RESULT_OK and returns that same path under "filePath". The close button
 * finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.dalvinia.mobliepm.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalvinia.jarlibrary.photoview.PhotoView;
import com.dalvinia.mobliepm.R;

import java.io.File;

public class ConfirmImageActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which the next line calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.full_view_image);
		findViewById(R.id.full_screen_close_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		final String filePath = intent.getStringExtra("filePath");
		
		findViewById(R.id.full_screen_ok_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("filePath", filePath));
				finish();		
			}
		});
		
		PhotoView fullScreenImageView = (PhotoView) findViewById(R.id.full_view);
		
		// The "filePath" extra is required, because new File(null) throws.
		File src = new File(filePath);
		Uri uri = Uri.fromFile(src);
		fullScreenImageView.setImageURI(uri);
	}
}
