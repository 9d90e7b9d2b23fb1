/*
 * Placeholder layout inflated from view_empty and added to the parent alongside other content. It
 * holds a text and an optional image that callers fill, and callers toggle it through show.
 */
package com.dalvinia.mobliepm.common.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;

public class EmptyView {

	private RelativeLayout rootView;
	private ImageView imageView;
	private TextView textView;

	public EmptyView(LayoutInflater inflater, RelativeLayout parent) {
		rootView = (RelativeLayout) inflater.inflate(R.layout.view_empty, parent, false);
		imageView = (ImageView) rootView.findViewById(R.id.image);
		textView = (TextView) rootView.findViewById(R.id.text);
		parent.addView(rootView);
	}

	View getView() {
		return rootView;
	}

	public void setImage(Bitmap bmp) {
		// The null checks cover a layout that lacks the image or text id, since findViewById then
		// returns null.
		if (imageView != null) {
			imageView.setImageBitmap(bmp);
			// A null bitmap hides the image rather than leaving empty space.
			imageView.setVisibility(bmp == null ? View.GONE : View.VISIBLE);
		}
	}

	public void setText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	public void show(boolean show) {
		if (rootView != null) {
			rootView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

}
