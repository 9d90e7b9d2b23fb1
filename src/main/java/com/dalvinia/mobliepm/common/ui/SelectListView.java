/*
 * Keeps a list of JSON items that the user selects by tapping, in single-select or multi-select
 * mode, with each item's selection state stored through the CustomJSONObject wrapper. addItem
 * builds items under the configurable title and data keys and passes them to the inherited list,
 * and the cell delegate draws the title and shows a marker for selected items. In single-select
 * mode, joPrevSelected remembers the last item selected so a tap can clear it before marking the
 * new one. Every accepted tap ends with reload so the markers redraw, and the selection readers
 * walk listData in list order.
 */
package com.dalvinia.mobliepm.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectListView extends AutoListView {
    private boolean isMutiSelect = false;
    private boolean canEmptySelect = false;
    /**
     * Written only when an item is selected in single-select mode; deselecting an item leaves this
     * pointing at it, which is harmless because onItemClick only uses it to deselect.
     */
    private Object joPrevSelected = null;

    /**
     * Both keys are read at insertion and at lookup time, so setTitleKey and setDatakey must be
     * called before items are added, or lookups will miss the keys already stored.
     */
    private String titleKey = "title";
    private String datakey = "data";

    public SelectListView(LayoutInflater inflater, RelativeLayout root, boolean hasHead) {
        super(inflater, root, hasHead);
    }

    @Override
    protected void onInit() {
        super.onInit();
        setFirstItemPaddingTop(28);
    }

    /**
     * Returns the object handed back by the inherited addItem, or null if building the JSON fails.
     */
    public JSONObject addItem(String title, String des, Object data, Object data2) {
        JSONObject joItem = null;
        try {
            joItem = new JSONObject();
            joItem.put(titleKey, title);
            joItem.put("name", des);
            joItem.put(datakey, data);
            joItem.put("data2", data2);

            joItem = (JSONObject) addItem(joItem);
        } catch (JSONException e) {
            e.printStackTrace();
            joItem = null;
        }
        return joItem;
    }

    public JSONObject addItem(String title, String des, Object data) {
        return addItem(title, des, data, null);
    }

    public String getItemTitle(JSONObject item) {
        return item.optString(titleKey);
    }

    public String getItemValue(JSONObject item) {
        return item.optString("value");
    }

    public String getItemName(JSONObject item) {
        return item.optString("name");
    }

    public Object getItemData(JSONObject item) {
        return item.opt(datakey);
    }

    /**
     * optString and optInt return an empty string or 0 when the key is absent, so a missing value
     * looks the same as an empty or zero one.
     */
    public String getItemDataString(JSONObject item) {
        return item.optString(datakey);
    }

    public int getItemDataInt(JSONObject item) {
        return item.optInt(datakey);
    }

    public Object getItemData2(JSONObject item) {
        return item.opt("data2");
    }

    public String getItemData2String(JSONObject item) {
        return item.optString("data2");
    }

    public int getItemData2Int(JSONObject item) {
        return item.optInt("data2");
    }

    @Override
    protected ListViewItemDelegate initItemDelegate(int viewType) {

        return new ListViewItemDelegate() {
            protected TextView title;
            protected ImageView select;

            @Override
            public View init(int i, LayoutInflater inflater, HashMap cbData) {
                View view = inflater.inflate(R.layout.cell_select, null);
                title = (TextView) view.findViewById(R.id.title);
                select = (ImageView) view.findViewById(R.id.select);
                return view;
            }

            @Override
            public void show(int i, Object obj, HashMap cbData) {
                // The marker uses INVISIBLE rather than GONE, so the row keeps its layout whether
                // or not it is selected.
                CustomJSONObject jo = CustomJSONObject.wrap(obj);
                jo.fillString(title, "", "", titleKey);
                select.setVisibility(jo.isSelected() ? View.VISIBLE : View.INVISIBLE);
            }
        };
    }

    public void setIsMutiSelect(boolean isMutiSelect) {
        this.isMutiSelect = isMutiSelect;
    }

    public void setCanEmptySelect(boolean canEmptySelect) {
        this.canEmptySelect = canEmptySelect;
    }

    public void setTitleKey(String t) {
        this.titleKey = t;
    }

    public void setDatakey(String t) {
        this.datakey = t;
    }

    /**
     * Protected so that SelectView's subclass can hook every change; in multi-select mode no
     * previous item is tracked because items toggle independently.
     */
    protected void setSelected(Object obj, boolean isSelect) {
        CustomJSONObject jo = CustomJSONObject.wrap(obj);
        jo.setSelected(isSelect);
        if (!isMutiSelect && isSelect) {
            joPrevSelected = obj;
        }
    }

    /**
     * Returns the selected items in list order; the result is empty when nothing is selected.
     */
    public ArrayList getSelList() {
        ArrayList sl = new ArrayList();

        for (Object obj : listData) {
            CustomJSONObject jo = CustomJSONObject.wrap(obj);
            if (jo.isSelected()) {
                sl.add(obj);
            }
        }

        return sl;
    }

    public JSONArray getSelListJson() {
        JSONArray sl = new JSONArray();

        for (Object obj : listData) {
            CustomJSONObject jo = CustomJSONObject.wrap(obj);
            if (jo.isSelected()) {
                sl.put(obj);
            }
        }

        return sl;
    }

    /**
     * Each item is compared by the string form of its data, so an item stored with data 5 matches
     * "5". Every item must be a JSONObject or the cast throws. In single-select mode,
     * joPrevSelected ends on the last matching item.
     */
    public void setSelectedData(String d) {
        for (Object obj : listData) {
            JSONObject jo = (JSONObject) obj;
            setSelected(jo, jo.optString(datakey).equals(d));
        }
    }

    /**
     * The values are split on commas with no trimming, so "1, 2" yields " 2", which matches no
     * item whose data is "2".
     */
    public void setSelectedDatas(String ds) {
        String[] da = ds.split(",");
        for (Object obj : listData) {
            JSONObject jo = (JSONObject) obj;
            // Clearing the item first means any item absent from ds ends up unselected, not left
            // in its earlier state.
            setSelected(jo, false);

            String s = getItemDataString(jo);
            for (String d : da) {
                if (d.equals(s)) {
                    setSelected(jo, true);
                    break;
                }
            }
        }
    }

    /**
     * Single-select trace: tap A selects A and remembers it; tap B deselects A and selects B.
     * Tapping the selected item again keeps it selected unless canEmptySelect is set, in which
     * case it toggles off. Taps are ignored while isReadonly is set.
     */
    @Override
    public void onItemClick(String cmd, Object cell, Object obj, HashMap cbData) {
        if (!isReadonly) {
            if (isMutiSelect) {
                CustomJSONObject jo = CustomJSONObject.wrap(obj);
                setSelected(obj, !jo.isSelected());
            } else {
                if (joPrevSelected != null && joPrevSelected != obj) {
                    setSelected(joPrevSelected, false);
                }
                if (canEmptySelect) {
                    CustomJSONObject jo = CustomJSONObject.wrap(obj);
                    setSelected(obj, !jo.isSelected());
                } else {
                    setSelected(obj, true);
                }
            }

            // Redraws the cells so the selection markers match the new state.
            reload();
        }
    }
}
