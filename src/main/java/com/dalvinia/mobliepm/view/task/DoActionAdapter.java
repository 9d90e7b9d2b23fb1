/*
 * Drives a fixed five-row form that edits one action record held as a JSONObject. The rows are a
 * remark with up to six photo slots, two date-time fields, a work-hour picker and a completion
 * switch. The static KEY_LIST describes each row by title, JSON key and widget type. getView
 * inflates a layout per type, binds values from actionJSON and installs listeners that write edits
 * straight back into that same object. Row taps go through clickListener, which opens a date-time
 * dialog or a selection list and then calls notifyDataSetChanged to redraw. setActionJSON must be
 * called before the list is shown, because getView and getItem read actionJSON without a null
 * check.
 */
package com.dalvinia.mobliepm.view.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.ActivityPhotoPop;
import com.dalvinia.mobliepm.common.ui.DateTimePickDialog;
import com.dalvinia.mobliepm.common.ui.P1CallBack;
import com.dalvinia.mobliepm.common.ui.PicPopup;
import com.dalvinia.mobliepm.common.ui.SelectView;
import com.dalvinia.mobliepm.common.ui.TextPhotoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoActionAdapter extends BaseAdapter {
    public static final String TAG = DoActionAdapter.class.getName();
    public static final String KEY = "key";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    /**
     * Row descriptors, built once in the static initializer. Their order fixes the row positions
     * and must agree with getItemViewType, which groups rows by position rather than by type.
     */
    private static final JSONArray KEY_LIST = new JSONArray();
    /**
     * Choices for the work-hour picker. Each entry is an object with a single numeric "hour"
     * field.
     */
    private static final JSONArray HOUR_LIST = new JSONArray();
    private ActivityPhotoPop activity;
    /**
     * Used both to parse stored times and to format picked ones, so values round-trip at minute
     * precision with no seconds.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private LayoutInflater mLayoutInflater;
    /**
     * Fetches server thumbnails for attachments that carry no in-memory bitmap.
     */
    private AsyncImageLoader imageLoader = new AsyncImageLoader();
    private TextPhotoView inputView;

    public DoActionAdapter(ActivityPhotoPop activity) {
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    static {
        // Runs once per class load, so both lists are shared by every adapter instance.
        initList();
    }

    /**
     * The TYPE field stores the TypeValue object itself, not its name. getView and clickListener
     * cast it straight back, which works only because these objects stay in memory. A
     * JSONException is only printed and can leave the lists partly filled.
     */
    private static void initList() {
        try {
            JSONObject jItem = new JSONObject();
            jItem.put(TITLE, "备注");
            jItem.put(KEY, "remark");
            jItem.put(TYPE, TypeValue.REMARK_PHOTO);
            KEY_LIST.put(jItem);

            jItem = new JSONObject();
            jItem.put(TITLE, "到场时间");
            jItem.put(KEY, "enterTime");
            jItem.put(TYPE, TypeValue.TIME);
            KEY_LIST.put(jItem);

            jItem = new JSONObject();
            jItem.put(TITLE, "离场时间");
            jItem.put(KEY, "leaveTime");
            jItem.put(TYPE, TypeValue.TIME);
            KEY_LIST.put(jItem);

            jItem = new JSONObject();
            jItem.put(TITLE, "工时");
            jItem.put(KEY, "normalHour");
            jItem.put(TYPE, TypeValue.SELECT);
            KEY_LIST.put(jItem);

            jItem = new JSONObject();
            jItem.put(TITLE, "完成情况");
            jItem.put(KEY, "status");
            jItem.put(TYPE, TypeValue.SWITCH);
            KEY_LIST.put(jItem);

            // Builds half-hour steps from 0 to 8. Whole hours 0..8 give nine entries and the
            // halves 0.5..7.5 give eight more, for 17 choices in ascending order.
            for (int i = 0; i <= 8; i++) {  //最长八个小时
                JSONObject jHourItem = new JSONObject();
                jHourItem.put("hour", (i));
                HOUR_LIST.put(jHourItem);
                jHourItem = new JSONObject();
                // Skips the half step after the last hour, so the list ends at 8 rather than 8.5.
                if (i != 8) {
                    jHourItem.put("hour", (i + 0.5));
                    HOUR_LIST.put(jHourItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The record being edited. Every listener mutates this object in place, so whoever passed it
     * in sees the edits through the same reference.
     */
    private JSONObject actionJSON;
    /**
     * Only stored and handed back here; nothing in this adapter reads or changes it.
     */
    private JSONObject statusJSON;

    @Override
    public int getCount() {
        // The row count is always five, whatever actionJSON contains.
        return KEY_LIST.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw value stored under the row's key, or null when actionJSON has no such
        // key.
        return actionJSON.opt(KEY_LIST.optJSONObject(i).optString(KEY));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // There are three layouts: remark-with-photos, the shared time/select row, and the switch
        // row. The list recycles a view only within one type, so the Holder cast in getView
        // matches the layout it came from.
        return 3;
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 (remark) gives 0, positions 1 to 3 (the two times and hours) give 1, and the
        // last position, 4 (status), gives 2.
        if (i == 0) {
            return 0;
        } else if (i < KEY_LIST.length() - 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * The widget kind of each row; getView and clickListener both switch on it.
     */
    public enum TypeValue {
        TIME, SELECT, REMARK_PHOTO, SWITCH
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final JSONObject keyObject = KEY_LIST.optJSONObject(i);
        TypeValue type = (TypeValue) keyObject.opt(TYPE);
        Holder holder;
        if (view == null) {
            holder = new Holder();
            switch (type) {
                case SWITCH:
                    // The switch row is hidden when the launching intent has "mIsEdit" set to
                    // true. This is decided only when the view is inflated.
                    boolean isEdit = activity.getIntent().getBooleanExtra("mIsEdit", false);
                    view = mLayoutInflater.inflate(R.layout.do_action_item_switch, null);
                    if (isEdit) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                    holder.titleView = (TextView) view.findViewById(R.id.task_edit_item_title);
                    break;
                case REMARK_PHOTO:
                    view = mLayoutInflater.inflate(R.layout.do_action_item_remark_photo, null);
                    View viewItem = view.findViewById(R.id.do_action_item_remark_photo_content);
                    holder.remarkView = (EditText) viewItem.findViewById(R.id.edit_item_comment);  //备注view

                    // The six slot containers are kept in fixed order, so slot j shows attachment
                    // j.
                    holder.images.add(viewItem.findViewById(R.id.edit_item_img1));
                    holder.images.add(viewItem.findViewById(R.id.edit_item_img2));
                    holder.images.add(viewItem.findViewById(R.id.edit_item_img3));
                    holder.images.add(viewItem.findViewById(R.id.edit_item_img4));
                    holder.images.add(viewItem.findViewById(R.id.edit_item_img5));
                    holder.images.add(viewItem.findViewById(R.id.edit_item_img6));
                    break;
                case TIME:
                case SELECT:
                    // Time and select rows share one layout with a title, a value and an arrow.
                    view = mLayoutInflater.inflate(R.layout.task_edit_item_1, null);

                    holder.titleView = (TextView) view.findViewById(R.id.task_edit_item_title);
                    holder.valueView = (TextView) view.findViewById(R.id.task_edit_item_value);
                    holder.arrowView = (TextView) view.findViewById(R.id.task_edit_item_arrow);
                    break;
            }
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        switch (type) {
            case SWITCH: {
                final Holder holder1 = holder;
                // The listener is replaced on each bind. Checked stores status 2 and shows "已完成";
                // unchecked stores 1 and shows "进行中".
                Switch aSwitch = (Switch) view.findViewById(R.id.do_action_item_switch);
                aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        holder1.titleView.setText(b ? "已完成" : "进行中");
                        Utility.optPut(actionJSON, "status", b ? 2 : 1);
                    }
                });
                break;
            }
            case REMARK_PHOTO: {  //照片加备注
                // A missing "attachment" array counts as zero photos, so only the first slot
                // becomes the add slot.
                JSONArray attachment = actionJSON.optJSONArray("attachment");
                int length = attachment == null ? 0 : attachment.length();

                final Holder holder1 = holder;
                // Ensures exactly one add slot, the first empty one. With 2 attachments, slots 0
                // and 1 show photos, slot 2 shows the add icon and slots 3 to 5 are hidden. With 6
                // attachments there is no add slot.
                boolean addSlotShown = false;
                final int i1 = i;
                for (int j = 0; j < holder1.images.size(); j++) {  //循环每个相关图片view
                    View vv = holder1.images.get(j);
                    final ImageView itemImg = (ImageView) vv.findViewById(R.id.item_image);
                    View viewAdd = vv.findViewById(R.id.image_add_logo);  //新增图标
                    ImageView deleteImage = (ImageView) vv.findViewById(R.id.image_delete);
                    if (j < length) { //前(n)个图片view
                        final JSONObject json = attachment.optJSONObject(j);
                        // Locally added entries carry a bitmap from appendImage and are shown
                        // directly. Any other entry must have a numeric "id", which
                        // Integer.valueOf parses to fetch a thumbnail; a non-numeric id makes it
                        // throw.
                        Bitmap obj = (Bitmap) json.opt("bitmap");
                        if (obj != null) {
                            itemImg.setImageBitmap(obj);
                        } else {
                            setButtonImg(itemImg, Integer.valueOf(json.optString("id")));
                        }
                        // Captured so the full-screen viewer opens on the tapped photo. The path
                        // list is built from the current attachment array at click time.
                        final int imageIndex = j;
                        itemImg.setOnClickListener(new View.OnClickListener() {  //单击
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(view.getContext(), FullScreenImageActivity.class);
                                intent.putExtra("path", Utility
                                        .generateImageURL(actionJSON.optJSONArray("attachment")));
                                intent.putExtra("ImageIndex", imageIndex);
                                Log.d(TAG,"Open FullScreenImage current index:" + imageIndex);
                                view.getContext().startActivity(intent);
                            }
                        });
                        viewAdd.setVisibility(View.GONE);
                        deleteImage.setVisibility(View.VISIBLE);
                        // The delete handler reads the slot index back from this tag when the
                        // dialog is confirmed.
                        deleteImage.setTag(j);
                        deleteImage.setOnClickListener(new View.OnClickListener() {  //删除
                            @Override
                            public void onClick(final View v) {
                                new AlertDialog.Builder(activity).setMessage("删除此附件")
                                        .setPositiveButton("删除",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Rebuilds the array without the chosen index and replaces
                                                        // "attachment" as a whole.
                                                        int index = Integer.valueOf(v.getTag().toString());
                                                        Log.d(DoActionAdapter.class.getName(),"Delete image index:" + index);
                                                        // Later entries shift left. Deleting index 1 of [a,
                                                        // b, c] gives [a, c], and notifyDataSetChanged then
                                                        // rebinds the slots in that order.
                                                        JSONArray jsonArray = actionJSON.optJSONArray("attachment");
                                                        JSONArray tmpJSONArray = new JSONArray();
                                                        for(int i = 0; i < jsonArray.length(); i++) {
                                                            if(i != index)
                                                                tmpJSONArray.put(jsonArray.optJSONObject(i));
                                                        }
                                                        try {
                                                            actionJSON.put("attachment",tmpJSONArray);
                                                        } catch (JSONException jE) {
                                                            Log.d(TAG, jE.toString());
                                                        }
                                                        DoActionAdapter.this.notifyDataSetChanged();
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        });
                    } else if(!addSlotShown){  //(n + 1)个图片view
                        addSlotShown = true; //略过if语句
                        // Made visible again because an earlier bind with more attachments may
                        // have hidden this slot.
                        vv.setVisibility(View.VISIBLE);
                        viewAdd.setVisibility(View.VISIBLE);
                        deleteImage.setVisibility(View.GONE);
                        // Clears any photo left on a recycled slot.
                        itemImg.setImageBitmap(null);
                        itemImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                    // The keyboard is closed before the popup opens. Its two
                                    // choices delegate to the activity's openCapture and
                                    // openPhoto.
                                    Utility.closeKeybord(holder1.remarkView);
                                    PicPopup.builder(activity)
                                            .setOnResultListener(new PicPopup.OnResult() {
                                                @Override
                                                public void onPhotograph() {
                                                    activity.openCapture();
                                                }

                                                @Override
                                                public void onLocal() {
                                                    activity.openPhoto();
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            }).show();
                            }
                        });
                    } else {
                        // Slots after the add slot are hidden.
                        vv.setVisibility(View.GONE);
                    }
                }
                holder1.remarkView.setText(actionJSON.optString(keyObject.optString(KEY)));
                holder1.remarkView.setOnClickListener(new View.OnClickListener() {  //唤起键盘
                    @Override
                    public void onClick(View view) {
                        Utility.openKeybord((EditText) view);
                    }
                });
                // The watcher is kept in the EditText's tag so each rebind removes the previous
                // one first. Without this, every notifyDataSetChanged would stack another watcher
                // on the same field.
                if (holder1.remarkView.getTag() instanceof TextWatcher) {
                    holder1.remarkView.removeTextChangedListener((TextWatcher) holder1.remarkView.getTag());
                }
                TextWatcher remarkWatcher = new TextWatcher() {  //实时监听文本变化
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        try {
                            // Each change writes the whole text under the row's key ("remark"); a
                            // JSONException is ignored.
                            actionJSON.put(KEY_LIST.optJSONObject(i1).optString(KEY), charSequence.toString());
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                holder1.remarkView.addTextChangedListener(remarkWatcher);
                holder1.remarkView.setTag(remarkWatcher);
                break;
            }
            case TIME:
            case SELECT:
                // optString yields an empty string when the key is absent, so an unset field shows
                // blank.
                holder.valueView.setText(actionJSON.optString(keyObject.optString(KEY)));
                holder.titleView.setText(keyObject.optString(TITLE));
                // No row in KEY_LIST sets "readonly", so this is false here. The arrow is only
                // changed while it is visible, so once hidden it stays hidden on that view.
                boolean isReadOnly = keyObject.optBoolean("readonly", false);
                if (holder.arrowView.getVisibility() == View.VISIBLE) {
                    holder.arrowView.setVisibility(isReadOnly ? View.INVISIBLE : View.VISIBLE);
                }
                break;
        }
        return view;
    }

    /**
     * Meant to be attached to the list. It takes the row from the item id, which equals the
     * position because getItemId returns i.
     */
    public AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            final JSONObject key = KEY_LIST.optJSONObject((int) l);
            TypeValue type = (TypeValue) key.opt(TYPE);
            final String k = key.optString(KEY);
            String title = key.optString(TITLE);
            switch (type) {
                // Tapping the remark row does nothing; its own text field and photo slots handle
                // input.
                case REMARK_PHOTO:

                    break;
                case TIME:
                    GregorianCalendar cc = new GregorianCalendar();
                    String oldStr = actionJSON.optString(k);
                    Date dd;
                    try {
                        // An empty or unparseable stored value falls back to the current time.
                        dd = df.parse(oldStr);
                    } catch (ParseException e) {
                        dd = new Date();
                    }
                    cc.setTime(StringUtility.isEmpty(oldStr) ? new Date() : dd);
                    DateTimePickDialog dlgDateTimePick = new DateTimePickDialog(
                            activity, cc);
                    dlgDateTimePick.dateTimePicKDialog(null, new P1CallBack() {
                        @Override
                        public void p1(Object o) {
                            // A null result leaves the stored value unchanged. Otherwise the time
                            // is written in df's format, so it parses again on the next tap.
                            if (o != null) {
                                GregorianCalendar cal = (GregorianCalendar) o;
                                try {
                                    actionJSON.put(k, df.format(cal.getTime()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case SELECT: {
                    SelectView selectView = new SelectView(activity) {
                        @Override
                        protected void onOk(JSONArray selList) {
                            // Only the first selected item is used. An empty selection keeps the
                            // old value but still triggers a redraw.
                            if (selList.length() > 0) {
                                JSONObject jo = selList.optJSONObject(0);
                                try {
                                    actionJSON.put(k, listView.getItemTitle(jo));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            DoActionAdapter.this.notifyDataSetChanged();
                        }
                    };
                    selectView.setToolBarColorResource(R.color.header_background);
                    selectView.setTitle(title);
                    selectView.listView.setTitleKey("name");
                    // Any key containing "hour" uses HOUR_LIST, with "hour" as both title and data
                    // key and the stored value preselected. Other select rows get only the "name"
                    // title key and no data.
                    if (k.toLowerCase().contains("hour")) {
                        selectView.listView.setTitleKey("hour");
                        selectView.listView.setDatakey("hour");
                        selectView.listView.setData(HOUR_LIST);
                        selectView.listView.setSelectedData(actionJSON.optString(k));
                    }
                    selectView.open();
                }
                break;
            }
        }
    };

    /**
     * Appends an entry with a local path and an in-memory bitmap to the attachment array, and the
     * cast expects that array. Because the bitmap is present, getView shows it without loading,
     * and the redraw places it in the next free slot.
     */
    public void appendImage(String path, Bitmap bitmap) {
        JSONArray as = (JSONArray) Utility.getAndAddJson("attachment", actionJSON, 1);
        try {
            JSONObject a = new JSONObject();
            a.put("path", path);
            a.put("bitmap", bitmap);
            as.put(a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    private void setButtonImg(ImageView button, int id) {
        // Loads the small download image for the attachment id into the given view.
        imageLoader.loadDrawable(HttpCommon.Attachment.getDownLoadSmallURI(id), null, button);
    }

    /**
     * Stores the reference without copying; call it before the list is displayed.
     */
    public void setActionJSON(JSONObject actionJSON) {
        this.actionJSON = actionJSON;
    }

    public void setStatusJSON(JSONObject statusJSON) {
        this.statusJSON = statusJSON;
    }

    public JSONObject getStatusJSON() {
        return statusJSON;
    }

    /**
     * Which fields are filled depends on the layout. remarkView and images belong to the remark
     * row, valueView and arrowView to time and select rows, and titleView to the switch and to
     * time and select rows.
     */
    public static class Holder {
        public TextView titleView;
        public TextView valueView;
        public TextView arrowView;
        public EditText remarkView; //备注内容
        public List<View> images = new ArrayList<View>();
    }
}
