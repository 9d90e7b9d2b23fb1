/*
 * Drives a form-style list for viewing and editing one task held as a JSONObject: each row maps to
 * a fixed field key, shows the task's current value for it, and opens a matching editor when
 * tapped. Select rows open a SelectView over the public type, priority, contract and executor
 * lists; time rows open a date-time picker; the remark row opens a text-and-photo editor. Every
 * editor writes straight into the shared task object and then calls notifyDataSetChanged so
 * getView re-reads it. setTask must be called before the list is shown, because getItem, getView
 * and the click listener all read task without a null check.
 */
package com.dalvinia.mobliepm.view.task;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.ActivityPhotoPop;
import com.dalvinia.mobliepm.common.ui.DateTimePickDialog;
import com.dalvinia.mobliepm.common.ui.P1CallBack;
import com.dalvinia.mobliepm.common.ui.RoundedImageView;
import com.dalvinia.mobliepm.common.ui.SelectView;
import com.dalvinia.mobliepm.common.ui.TextPhotoView;
import com.dalvinia.mobliepm.view.app.PMApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskEditAdapter extends BaseAdapter
{
    public static final String TAG = TaskEditAdapter.class.getName();
    public static final String KEY = "key";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String TYPE_VALUE_SELECT = "select";
    public static final String TYPE_VALUE_TEXT = "text";
    public static final String TYPE_VALUE_TIME = "time";
    public static final String TYPE_VALUE_READ_ONLY = "read_only";

    /**
     * Shared, mutable task record; the editors write into it and getView reads it. Select fields
     * keep display text under key + "_str", and time fields keep epoch millis there.
     */
    private JSONObject task;
    private LayoutInflater mLayoutInflater;
    /**
     * Chosen contract; its "user" array is the only source of executors, so the executor picker
     * refuses to open while this is null.
     */
    public JSONObject currentContractSeleted = null;
    private AsyncImageLoader imageLoader = new AsyncImageLoader();
    /**
     * Nine row descriptors in display order. getView, initView and getItemViewType depend on this
     * order, with the remark row last.
     */
    private JSONArray keyList = new JSONArray();
    public JSONArray typeList = new JSONArray();
    public JSONArray priorityList = new JSONArray();
    public JSONArray userExecList = new JSONArray();
    public JSONArray contractList = new JSONArray();
    private boolean isEidt;
    /**
     * Output pattern for picked times; getView's time branch parses the stored string with this
     * same pattern.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private ActivityPhotoPop activity;
    /**
     * Kept after the remark editor opens so appendImage can forward images to it.
     */
    private TextPhotoView inputView;

    /**
     * Fills keyList with title, key and editor type per row. Reordering or adding rows shifts the
     * hard-coded positions used for divider lines in getView and the last-row remark layout in
     * initView.
     */
    private void initKeyList()
    {
        try
        {
            JSONObject k = new JSONObject();
            k.put("title", "所属合同");
            k.put("key", "contractId");
            k.put("type", "select");
            keyList.put(k);

            k = new JSONObject();
            k.put("title", "任务内容");
            k.put("key", "type");
            k.put("type", "select");
            keyList.put(k);

            k = new JSONObject();
            k.put("title", "计划开始时间");
            k.put("key", "startTime");
            k.put("type", "time");
            keyList.put(k);

            k = new JSONObject();
            k.put("title", "计划结束时间");
            k.put("key", "finishTime");
            k.put("type", "time");
            keyList.put(k);

            k = new JSONObject();
            k.put("title", "优先级");
            k.put("key", "priority");
            k.put("type", "select");
            keyList.put(k);

            k = new JSONObject();
            k.put("title", "创建人");
            k.put("key", "createUserName");
            k.put("type", "read_only");
            keyList.put(k);

            k = new JSONObject();
            k.put("title", "创建时间");
            k.put("key", "createtime");
            k.put("type", "read_only");
            keyList.put(k);

            k = new JSONObject();
            k.put("title", "执行人");
            k.put("key", "user");
            k.put("type", "select");
            keyList.put(k);

            k = new JSONObject();
            k.put("title", "备注");
            k.put("key", "remark");
            k.put("type", "text");
            keyList.put(k);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public TaskEditAdapter(ActivityPhotoPop activity, boolean isEidt)
    {
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        this.isEidt = isEidt;
        initKeyList();
    }



    @Override
    public int getCount()
    {
        return keyList.length();
    }


    @Override
    public Object getItem(int i)
    {
        // Returns the task's raw value for the row's key, e.g. position 2 gives
        // task.opt("startTime").
        return task.opt(keyList.optJSONObject(i).optString(KEY));
    }

    @Override
    public long getItemId(int i)
    {
        // The click listener uses this id as a keyList index, so it must stay equal to the
        // position.
        return i;
    }



    @Override
    public int getViewTypeCount()
    {
        // Three view types so the list only recycles matching layouts: first row, middle rows, and
        // the last (remark) row.
        return 3;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return 0;
        }
        else if (position < keyList.length() - 1)
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }

    /**
     * Chooses the editor from the tapped row's "type" field. Read-only rows do nothing.
     */
    public AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, final long id)
        {
            final JSONObject key = keyList.optJSONObject((int) id);
            String t = key.optString(TYPE);
            final String k = key.optString(KEY);
            // Companion key, e.g. "priority_str" for display text or "startTime_str" for millis.
            final String k_ = k + "_str";
            String title = key.optString(TITLE);
            if (t.equals(TYPE_VALUE_SELECT))
            {
                SelectView sv = new SelectView(activity)
                {
                    @Override
                    protected void onOk(JSONArray selList)
                    {
                        // Executor selection is multi-select. The whole selection goes under
                        // "user" and just the ids go under "userId", e.g. [{id:5,...},{id:9,...}]
                        // becomes userId [5,9]. If an entry lacks "id", getInt throws, and "user"
                        // has already been replaced.
                        if (k.equals("user"))
                        {
                            try {
                                task.put(k, selList);
                                JSONArray array = new JSONArray();
                                int count = selList.length();
                                for (int i=0; i<count; i++) {
                                    JSONObject sel = (JSONObject) selList.get(i);
                                    array.put(sel.getInt("id"));
                                }
                                task.put("userId", array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // An empty single selection leaves the task unchanged but still
                            // refreshes the list.
                            if(selList.length() > 0)
                            {
                                JSONObject jo = selList.optJSONObject(0);
                                if(k.equalsIgnoreCase("contractId"))
                                {
                                    // Executors are offered from the chosen contract's "user"
                                    // array. Picking a different contract (compared by "id")
                                    // clears userId and user so no executor from the old contract
                                    // stays selected.
                                    if(currentContractSeleted == null || currentContractSeleted.optInt("id") != jo.optInt("id"))
                                    {
                                        currentContractSeleted = jo;
                                        Utility.optPut(task, "userId", "");
                                        task.remove("user");
                                        Utility.optPut(task, k, "");
                                    }
                                    // The contract row displays contractName, not contractId, so
                                    // the name is refreshed on every pick, including re-picking
                                    // the same contract.
                                    Utility.optPut(task, "contractName", listView.getItemTitle(jo));
                                }
                                else
                                {
                                    // Display text for type and priority, read back by getView
                                    // from "type_str" and "priority_str".
                                    Utility.optPut(task, k_, listView.getItemTitle(jo));
                                }
                                // Stores the item's value under the data key set below ("id" for
                                // contracts, "value" for type and priority). For contracts this
                                // refills the contractId that was cleared above.
                                Utility.optPut(task, k, listView.getItemDataString(jo));
                            }
                        }

                        notifyDataSetChanged();
                    }
                };


                sv.setToolBarColorResource(R.color.header_background);
                sv.setTitle(title);
                // Every list shows its items' "name" as the label.
                sv.listView.setTitleKey("name");
                if (k.equals("type"))
                {
                    sv.listView.setDatakey("value");
                    sv.listView.setData(typeList);
                    sv.listView.setSelectedData(task.optString(k));
                }
                else if (k.equals("user"))
                {
                    if (currentContractSeleted == null)
                    {
                        Toast.makeText(Utility.getApplicationContext(), "请先选择所属合同", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sv.listView.setIsMutiSelect(true);
                    // The contract's users are identified by "id", which onOk reads too.
                    sv.listView.setDatakey("id");
                    sv.listView.setData(currentContractSeleted.optJSONArray("user"));
                    // Preselects the current executors by joining "userId" and "id" from each
                    // stored user into one string per user, comma-separated.
                    sv.listView.setSelectedDatas(getUsers(task.optJSONArray("user"), "userId", "id"));
                }
                else if (k.equals("priority"))
                {
                    sv.listView.setDatakey("value");
                    sv.listView.setData(priorityList);
                    sv.listView.setSelectedData(task.optString(k));
                }
                else if(k.equals("contractId"))
                {
                    sv.listView.setDatakey("id");
                    sv.listView.setData(contractList);
                    sv.listView.setSelectedDatas(task.optString(k));
                }
                else
                {
                    // Fallback for any select key without its own list; none of the current select
                    // keys reach it.
                    sv.listView.setSelectedData(task.optString(k_));
                }
                sv.open();
            }
            else if (t.equals(TYPE_VALUE_TIME))
            {
                final GregorianCalendar gc = new GregorianCalendar();
                // Before any pick this key is absent, so the picker starts at the current time.
                // After a pick it starts at the stored millis.
                long time = task.optLong(k_, 0);
                if (time > 0)
                {
                    gc.setTime(new Date(time));
                }
                DateTimePickDialog dlgDateTimePick = new DateTimePickDialog(activity, gc);
                dlgDateTimePick.dateTimePicKDialog(null, new P1CallBack()
                {
                    @Override
                    public void p1(Object sender)
                    {
                        if (sender != null)
                        {
                            GregorianCalendar gc = (GregorianCalendar) sender;
                            try
                            {
                                // Keeps both forms: the formatted string for display and
                                // submission, and millis for reopening the picker.
                                task.put(k, df.format(gc.getTime()));
                                task.put(k_, gc.getTimeInMillis());
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            else if (t.equals(TYPE_VALUE_TEXT))
            {
                // Created fresh on each tap, anchored to the activity's content view; the field
                // keeps the latest one.
                inputView = new TextPhotoView(activity, activity.getContentView())
                {
                    @Override
                    protected void onOk(String text, JSONArray photos)
                    {
                        try
                        {
                            task.put(k, text);
                            // Photos from the editor replace the whole "attachment" array rather
                            // than adding to it.
                            task.put("attachment", photos);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                    }
                };
                inputView.setText(task.optString(k), task.optJSONArray("attachment"));
                inputView.setTitle(title);
                inputView.open();
            }
            else if(t.equalsIgnoreCase(TYPE_VALUE_READ_ONLY))
            {

            }

        }
    };

    /**
     * Binds row i by key. Most rows show a value in valueView; the remark row fills text and a
     * thumbnail grid. Empty creator fields return a zero-size placeholder instead.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {

        Holder holder;
        // The hidden-row placeholder has no tag, so if the list hands it back for reuse, a real
        // row is inflated instead of casting a null tag.
        if (view == null || view.getTag() == null)
        {
            holder = new Holder();
            view = initView(i, holder, viewGroup);
        }
        else
        {
            holder = (Holder) view.getTag();
        }
        try
        {

            // If the index is out of range, the JSONException is swallowed and the view is
            // returned with whatever was bound before.
            JSONObject item = keyList.getJSONObject(i);
            String k = item.optString(KEY);
            String t = item.optString(TITLE);

            holder.titleView.setText(t);
            // Status 2 hides the arrow on rows that show one. Rows whose arrow is already
            // invisible, such as read-only rows, are left alone.
            boolean isFinished = task.optInt("status") == 2;
            if(holder.arrowView.getVisibility() == View.VISIBLE)
            {
                holder.arrowView.setVisibility(isFinished?View.INVISIBLE:View.VISIBLE);
            }

            if (k.equals("user"))
            {
                JSONArray us = task.optJSONArray(k);
                if (us == null)
                {
                    holder.valueView.setText("");
                }
                else
                {
                    // Joins executor names with commas, e.g. two users "A" and "B" show as "A,B".
                    String s = getUsers(us, "name");
                    holder.valueView.setText(s);
                }
            }
            else if (k.equals("remark"))
            {
                holder.remarkView.setText(task.optString(k));
                JSONArray photos = task.optJSONArray("attachment");
                int count = photos == null ? 0 : photos.length();
                // The remark row is recycled, so thumbnails from the previous bind are cleared
                // before rebuilding.
                holder.photoView.removeAllViewsInLayout();
                for (int j = 0; j < count; j++)
                {

                    RoundedImageView imageView = new RoundedImageView(holder.photoView.getContext());
                    final int imageIndex = j;
                    JSONObject obj = (JSONObject) photos.opt(j);
                    // Placeholder shown until the async loader delivers the attachment image.
                    imageView.setImageResource(R.mipmap.admin_logo);
                    imageView.setLayoutParams(new GridLayout.LayoutParams());
                    Resources resources = PMApplication.getContextObject().getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    // Three thumbnails per row after subtracting four 16dp gaps. For example,
                    // widthPixels 1080 at density 3 gives (1080 - 192) / 3 = 296 px square.
                    int width = (int) (dm.widthPixels - 4 * dm.density * 16) / 3;
                    imageView.getLayoutParams().width = width;
                    imageView.getLayoutParams().height = width;
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ((GridLayout.LayoutParams)imageView.getLayoutParams()).setMargins(0, 10, (int)(16*dm.density), 10);
                    imageLoader.loadDrawable(Utility.generateImageURL(obj, true), null, imageView);
                    imageView.setCornerRadius(2 * dm.density);
                    imageView.setBorderColor(resources.getColor(R.color.black));
                    imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            //跳转到详细页面
                            Intent intent = new Intent(v.getContext(), FullScreenImageActivity.class);
                            // Passes the full attachment list plus the tapped index, so the
                            // full-screen view opens on the chosen image.
                            intent.putExtra("path", Utility.generateImageURL(task.optJSONArray("attachment")));
                            intent.putExtra("ImageIndex", imageIndex);
                            v.getContext().startActivity(intent);
                        }
                    });
                    holder.photoView.addView(imageView);
                }
            }
            else if (k.equals("type"))
            {
                String value = task.optString("type_str");
                holder.valueView.setText(value);
            }
            else if (k.equals("priority"))
            {
                String value = task.optString("priority_str");
                holder.valueView.setText(value);
            }
            else if (k.contains("Time"))
            {
                String value = task.optString(k);
                // Cuts the stored "yyyy-MM-dd HH:mm" value down to a date only, e.g. "2020-01-02
                // 08:30" becomes "2020/01/02".
                value = Utility.dateStringFormat(value, "yyyy-MM-dd HH:mm", "yyyy/MM/dd");
                holder.valueView.setText(value);
            }
            else if(k.equalsIgnoreCase("createUserName"))
            {
                String value = task.optString(k);
                if(StringUtility.isEmpty(value))
                {
                    // hide the row with an empty placeholder view
                    TextView emptyView = new TextView(activity);
                    emptyView.setHeight(0);
                    emptyView.setWidth(0);
                    emptyView.setVisibility(View.GONE);
                    return emptyView;
                }
                else
                {
                    // Restores visibility and hides the arrow, since this row cannot be edited.
                    holder.rootView.setVisibility(View.VISIBLE);
                    holder.arrowView.setVisibility(View.INVISIBLE);
                    holder.valueView.setText(value);
                }
            }
            else if(k.equalsIgnoreCase("createtime"))
            {
                String value = task.optString(k);
                if(StringUtility.isEmpty(value))
                {
                    TextView emptyView = new TextView(activity);
                    emptyView.setHeight(0);
                    emptyView.setWidth(0);
                    emptyView.setVisibility(View.GONE);
                    return emptyView;
                }
                else
                {
                    holder.rootView.setVisibility(View.VISIBLE);
                    holder.arrowView.setVisibility(View.INVISIBLE);
                    // createtime is shown through Utility.longStringToShortString instead of the
                    // time-pattern conversion used for planned times.
                    holder.valueView.setText(Utility.longStringToShortString(value));
                }
            }
            else if(k.equalsIgnoreCase("contractId"))
            {
                // The contract row shows the name saved by the picker, not the stored id.
                String value = task.optString("contractName");
                holder.valueView.setText(value);
            }
            else
            {
                String value = task.optString(k);
                holder.valueView.setText(value);
            }
        }
        catch (JSONException e)
        {

        }
        // Divider lines are shown after positions 4, 6 and 7 and hidden for 0–3. Positions 5 and 8
        // keep whatever state their layout or recycled view already had.
        if(i == 4 || i ==6 || i == 7)
        {
            View line = view.findViewById(R.id.task_edit_item_1_line);
            line.setVisibility(View.VISIBLE);
        }
        else if(i == 0 || i == 1 || i == 2 || i == 3)
        {
            View line = view.findViewById(R.id.task_edit_item_1_line);
            line.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Inflates the compact layout for every row but the last, and the remark layout with text and
     * photo grid for the last row. Both store the Holder as the view tag for reuse.
     */
    private View initView(int position, Holder holder, ViewGroup viewGroup)
    {
        View view;
        if (position < keyList.length() - 1)
        {
            view = mLayoutInflater.inflate(R.layout.task_edit_item_1, viewGroup, false);
            holder.titleView = (TextView) view.findViewById(R.id.task_edit_item_title);
            holder.valueView = (TextView) view.findViewById(R.id.task_edit_item_value);
            holder.arrowView = (TextView) view.findViewById(R.id.task_edit_item_arrow);
            holder.rootView = view;
        }
        else
        {
            view = mLayoutInflater.inflate(R.layout.task_edit_item_2, viewGroup, false);
            holder.titleView = (TextView) view.findViewById(R.id.task_edit_item_title);
            holder.valueView = (TextView) view.findViewById(R.id.task_edit_item_value);
            holder.arrowView = (TextView) view.findViewById(R.id.task_edit_item_arrow);
            holder.remarkView = (TextView) view.findViewById(R.id.task_edit_item_2_remark);
            holder.photoView = (GridLayout) view.findViewById(R.id.task_edit_item_2_photo);
            holder.rootView = view;
        }
        view.setTag(holder);
        return view;
    }



    /**
     * Called with an image picked elsewhere in the activity; does nothing until the remark editor
     * has been opened once.
     */
    public void appendImage(String path, Bitmap bitmap)
    {
        if (inputView != null)
        {
            inputView.appendImage(path, bitmap);
        }
    }

    /**
     * For each entry, concatenates the given keys' values with no separator, then joins entries
     * with commas. A null array or an empty array gives "".
     */
    public String getUsers(JSONArray us, String ... keys)
    {
        String rs = "";
        if (us != null)
        {
            for (int i = 0; i < us.length(); i++)
            {
                JSONObject u = us.optJSONObject(i);
                String s = "";
                for(String key : keys)
                {
                    s += u.optString(key);
                }
                if (rs.isEmpty())
                {
                    rs = s;
                }
                else
                {
                    rs += "," + s;
                }
            }
        }
        return rs;
    }

    public void setTask(JSONObject task)
    {
        this.task = task;
    }

    /**
     * Cached child views of a row, kept as the row's tag. remarkView and photoView are only set
     * for the remark layout.
     */
    public static class Holder
    {
        public View rootView;
        public TextView titleView;
        public TextView valueView;
        public TextView arrowView;

        public TextView remarkView;
        public GridLayout photoView;
        public ArrayList<View> images = new ArrayList<View>();
    }

}
