/*
 * Wraps a JSONObject so fields can be read and written without checked exceptions, and keeps a
 * row's selection under the "selected" key. The fill methods return this so calls can chain.
 */
package com.dalvinia.mobliepm.common.ui;

import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomJSONObject {

    public static CustomJSONObject wrap(Object object) {
        // Anything that is not a JSONObject, null included, yields null.
        return object instanceof  JSONObject ? new CustomJSONObject((JSONObject) object) : null;
    }
    public JSONObject jo;

    private CustomJSONObject(JSONObject object) {
        jo = object;
    }

    public void optPut(String name, Object object) {
        try {
            jo.put(name, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSelected() {
        return jo.optBoolean("selected");
    }

    public void setSelected(boolean selected) {
         optPut("selected", selected);
    }

    public CustomJSONObject fillString(TextView textView, String name, String unit, String key) {
        String text = jo.optString(key);
        // For example, name "Price", text "12" and unit "kg" give "Price: 12kg". An empty name
        // drops the label and colon, and a missing key gives empty text.
        textView.setText(String.format("%s%s%s", name.length() > 0 ? name + ": " : name, text, unit));
        return this;
    }

    public CustomJSONObject fillBoolean(String key, OnFillBooleanListener onFillBooleanListener) {
        // optBoolean yields false for a missing key, so the listener's onFail runs.
        Boolean value = jo.optBoolean(key);
        if (value) {
            onFillBooleanListener.onSucc();
        } else {
            onFillBooleanListener.onFail();
        }
        return this;
    }

    public interface OnFillBooleanListener {
        public void onSucc();
        public void onFail();
    }
}
