/*
 * Builds a list screen from the view_list layout and an EmptyView, adds both to the caller's
 * RelativeLayout, and backs the ListView with an inner adapter over listData. Subclasses shape
 * rows through hooks: initItemDelegate supplies a ListViewItemDelegate for each new row view,
 * onItemData sees each item as it is added or updated, and onItemViewType and onItemViewTypeCount
 * steer view recycling. The add, set, remove and clear methods change only listData, so reload or
 * show must follow to redraw rows and re-evaluate the empty view. Cell clicks and delegate clicks
 * both end in onItemClick with the shared cbData.
 */
package com.dalvinia.mobliepm.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalvinia.mobliepm.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoListView implements ListViewItemClickListener {

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return onItemViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return onItemViewType(position);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row gets its delegate from initItemDelegate and keeps it in the view's tag. A
            // recycled row reads the delegate back from that tag, so each row view keeps the
            // delegate that built it.
            ListViewItemDelegate delegate;
            if (convertView == null) {
                delegate = initItemDelegate(position);
                if (delegate != null) {
                    convertView = delegate.init(position, inflater, cbData);
                    if (convertView != null) {
                        // Padding applies only to the view built for position 0. Whenever padding
                        // is set, onItemViewType gives position 0 its own type, so this padded
                        // view is never recycled into another row. For example, with top padding
                        // 10, position 0 is type 0 and position 3 is type 1.
                        if (position == 0 && (firstItemPaddingTop != 0 || firstItemPaddingBottom != 0))
                            convertView.setPadding(
                                    convertView.getPaddingLeft(),
                                    firstItemPaddingTop,
                                    convertView.getPaddingRight(),
                                    firstItemPaddingBottom);
                        convertView.setTag(delegate);
                    }
                }
            } else {
                delegate = (ListViewItemDelegate) convertView.getTag();
            }

            if (delegate != null && convertView != null) {
                Object item = listData.get(position);
                // setListener runs on every bind, so a recycled delegate's click reports the item
                // shown now, not the one the delegate was built for.
                delegate.setListener(item, cbData, AutoListView.this);
                delegate.show(position, item, cbData);
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // isEmpty is true when getCount is 0, so after each refresh the empty view appears
            // only when listData has no items.
            emptyView.show(isEmpty());
        }

    }

    /**
     * Raw list of row items; elements taken from a JSONArray are stored as they come, with no
     * conversion.
     */
    protected ArrayList listData = new ArrayList();
    /**
     * Opaque map handed to every delegate init, show and click call; it is set through setCBData.
     */
    private HashMap cbData;
    private int pageSize = 20;
    private int pageSizeMax = 100;
    private int pageIndex = 1;
    private RelativeLayout rootView;
    private LayoutInflater inflater;
    private ListView listView;
    private int firstItemPaddingTop = 0;
    private int firstItemPaddingBottom = 0;
    private ListAdapter listAdapter;
    protected boolean isReadonly = false;
    public static final String CLICK_NAME_CELL = "cell";

    private String urlAction;
    private HashMap<String, String> urlParams;
    private String urlKey;

    protected void onInit(){

    }

    protected void onItemData(Object item) {

    }

    protected void onLoadHead() {

    }

    protected void onLoadFoot() {

    }

    /**
     * Must cover every value onItemViewType can return. The ListView reads this once when the
     * adapter is set, so it stays 2 even before any first-item padding is set.
     */
    protected int onItemViewTypeCount() {
        return 2;
    }

    protected int onItemViewType(int position) {
        return firstItemPaddingTop == 0 && firstItemPaddingBottom == 0 ? 0 : (position == 0 ? 0 : 1);
    }

    @Override
    public void onItemClick(String name, Object index, Object item, HashMap cbData) {
    }

    protected ListViewItemDelegate initItemDelegate(int index) {
        return null;
    }

    private EmptyView emptyView;

    public AutoListView(LayoutInflater inflater, RelativeLayout parent,
                        boolean isPullToRefresh, String urlAction, HashMap<String, String> urlParams, String urlKey, int pageSize) {
        // onInit runs before any constructor argument or view is stored, so an override must not
        // use inflater, listView or emptyView. Field initializers such as listData have already
        // run.
        onInit();
        this.inflater = inflater;
        rootView = (RelativeLayout) inflater.inflate(R.layout.view_list, parent, false);

        listView = (ListView) rootView.findViewById(R.id.list);

        listView.setDivider(null);

        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        // The list root is added before the EmptyView, so the empty view is drawn above it in the
        // RelativeLayout.
        parent.addView(rootView);

        this.urlAction = urlAction;
        this.urlParams = urlParams;
        this.urlKey = urlKey;
        this.pageSize = pageSize;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                Object item = parentView.getAdapter().getItem(position);
                AutoListView.this.onItemClick(CLICK_NAME_CELL, position, item, cbData);
            }
        });
        emptyView = new EmptyView(inflater, parent);
    }

    public AutoListView(LayoutInflater inflater, RelativeLayout parent,
                        boolean isPullToRefresh, String urlAction, HashMap<String, String> urlParams, String urlKey) {
        this(inflater, parent, isPullToRefresh, urlAction, urlParams, urlKey, 20);
    }

    public AutoListView(LayoutInflater inflater, RelativeLayout parent, boolean isPullToRefresh) {
        this(inflater, parent, isPullToRefresh, null, null, null);
    }

    public void setFirstItemPaddingTop(int padding) {
        firstItemPaddingTop = padding;
    }

    public void setFirstItemPaddingBottom(int padding) {
        firstItemPaddingBottom = padding;
    }

    public void setCBData(HashMap cbData) {
        this.cbData = cbData;
    }

    public void setIsReadonly(boolean isReadonly) {
        this.isReadonly = isReadonly;
    }

    /**
     * onItemData runs before the item is stored, so it can adjust the item as it enters the list.
     * The same item is returned.
     */
    public Object addItem(Object item) {
        onItemData(item);
        listData.add(item);
        return item;
    }

    public void setItem(Object item){
        clearData();
        addItem(item);
    }

    public void removeItem(Object item) {
        listData.remove(item);
    }

    public void updateItem(Object item) {
        onItemData(item);
        reload();
    }

    public void setData(ArrayList list) {
        clearData();
        addData(list);
    }

    public void addData(ArrayList list) {
        if (list != null) {
            for (Object item : list) {
                addItem(item);
            }
        }
    }

    /**
     * A null array returns null, which addData ignores, so setData on a null JSONArray just clears
     * the list. An element that get rejects is printed and skipped.
     */
    public ArrayList jsonArray2List(JSONArray json) {
        ArrayList list = null;
        if (json != null){
            list = new ArrayList();
            for (int i = 0; i < json.length(); i++) {
                try{
                    list.add(json.get(i));
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public JSONArray getData() {
        JSONArray jsonArray = new JSONArray();
        for (Object object : listData) {
            jsonArray.put(object);
        }
        return jsonArray;
    }

    public void setData(JSONArray jsonArray) {
        setData(jsonArray2List(jsonArray));
    }

    public void addData(JSONArray jsonArray) {
        addData(jsonArray2List(jsonArray));
    }

    public void clearData() {
        listData.clear();
    }

    public void updateData() {
        for (Object object : listData) {
            onItemData(object);
        }
        reload();
    }

    public void reload() {
        listAdapter.notifyDataSetChanged();
    }

    public RelativeLayout getView() {
        return rootView;
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
        // Reloading here also updates the empty view for the current data.
        reload();
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
        // The empty view is a sibling of rootView, not a child of it, so it must be hidden
        // separately.
        emptyView.show(false);
    }

    public void setEmptyText(String text) {
        // onInit runs before emptyView exists, so this check ignores a call made from there.
        if (emptyView != null)
            emptyView.setText(text);
    }

}
