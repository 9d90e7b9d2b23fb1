// Small replacement for the spinner's base adapter: a BaseAdapter whose rows are the spinner's
// items; get(int) gives the text shown for a choice, notifyItemSelected(int) is called on a choice.
package com.jaredrummler.materialspinner;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class MaterialSpinnerBaseAdapter<T> extends BaseAdapter {
    /**
     * The rows are made by the subclass, so the context is not kept here.
     */
    public MaterialSpinnerBaseAdapter(Context context) {
    }

    @Override
    public abstract T getItem(int position);

    public abstract T get(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called by the spinner when the row at index is chosen; subclasses may react.
     */
    public void notifyItemSelected(int index) {
    }
}
