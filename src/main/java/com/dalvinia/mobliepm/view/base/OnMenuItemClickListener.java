/*
 * Callback for a tap on a menu entry, passing the tapped view and its position.
 */
package com.dalvinia.mobliepm.view.base;

import android.view.View;

public interface OnMenuItemClickListener {
    public void onMenuItemClick(View view, int pos);
}
