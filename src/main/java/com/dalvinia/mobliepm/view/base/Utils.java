/*
 * Builds a clickable, full-width menu row TextView that shows a MenuObject's title, centred in
 * white text on the dialog switch selector background.
 */
package com.dalvinia.mobliepm.view.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;

public class Utils{
	
	public static TextView getItemTextView(Context context, final MenuObject menuObject, View.OnClickListener onCLick){
		TextView textview =  new TextView(context);
		RelativeLayout.LayoutParams textParnms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textview.setLayoutParams(textParnms);
		textview.setText(menuObject.getTitle());
		// getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12; this
		// value pads only the top and bottom.
		int paddingText = (int) context.getResources().getDimension(R.dimen.switch_button_text);
		textview.setPadding(0, paddingText, 0, paddingText);
		textview.setGravity(Gravity.CENTER);
		textview.setOnClickListener(onCLick);
		textview.setTextColor(context.getResources().getColor(R.color.white));
		textview.setBackgroundResource(R.drawable.selector_dialog_switch_text);
		return textview;
	}
}
