/*
 * Binds one list row: subclasses build its view in init and fill it in show. AutoListView calls
 * setListener before each show, so click reports the row's current item and cbData; before that
 * first call, click does nothing.
 */
package com.dalvinia.mobliepm.common.ui;

import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;

public class ListViewItemDelegate {

    private ListViewItemClickListener listener;
    private HashMap cbData;
    private Object data;

    public void setListener(Object data, HashMap cbData, ListViewItemClickListener listener) {
        this.data = data;
        this.cbData = cbData;
        this.listener = listener;
    }

    protected View init(int position, LayoutInflater inflater, HashMap cbData) {
        return null;
    }

    protected void show(int position, Object data, HashMap cbData) {

    }

    protected void click(String name, Object param) {
        if (listener != null) {
            listener.onItemClick(name, param, data, cbData);
        }
    }

}
