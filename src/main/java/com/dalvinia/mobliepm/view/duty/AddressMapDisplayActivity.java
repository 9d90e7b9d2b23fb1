/*
 * Shows one duty record from a JSON list passed in the intent: a Baidu map marker at its converted
 * position, its address, remark and time, and a horizontal strip of every record in the list.
 * Tapping a strip item moves the map and text to that record, while remark editing, deletion and
 * sharing use the record at the intent's position. A remark edit updates the in-memory record and
 * is then sent to the server. A confirmed deletion calls the server and finishes with a result
 * code. Sharing picks a contact through ContactListActivity and then opens a chat with the
 * record's address and raw coordinates.
 */
package com.dalvinia.mobliepm.view.duty;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.TextEditView;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.contact.ContactListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressMapDisplayActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbarView;

    @Bind(R.id.map_view)
    MapView mMapView;
    @Bind(R.id.display_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.text_addr)
    TextView mLocationAddress;
    @Bind(R.id.text_time)
    TextView mLoactionTime;
    @Bind(R.id.text_remark)
    TextView viewRemark;

    /**
     * Set only in initMap, which runs from a posted task after onCreate, so it is null until then;
     * onDestroy checks for that.
     */
    private BaiduMap mBaiDuMap;

    private ProgressBar progressBar;
    /**
     * All records of the list, parsed from the intent extra; each entry is read for id, lat, lon,
     * address, remark and dutyTime.
     */
    private JSONArray mDutyListTime;
    /**
     * Index into mDutyListTime of the record the activity was opened for, or -1 when the extra is
     * absent; taps in the strip never change it.
     */
    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address_map_display);
        // Fields annotated with @Bind are null until this call, so it must come before any use of
        // toolbarView or the text views.
        ButterKnife.bind(this);
        toolbarView.setNavigationIcon(R.drawable.selector_header_back);
        setSupportActionBar(toolbarView);

        // getSupportActionBar returns the toolbar only after the setSupportActionBar call above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        toolbarView.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            mDutyListTime = new JSONArray(getIntent().getStringExtra("dutyListTime"));
        } catch (JSONException e) {
        }
        mCurrentPosition = getIntent().getIntExtra("position", -1);

        JSONObject currentLocation = mDutyListTime.optJSONObject(mCurrentPosition);

        mLocationAddress.setText(currentLocation.optString("address"));
        viewRemark.setText(StringUtility.optJsonString(currentLocation, "remark"));
        try {
            // The input is expected as yyyy-MM-dd HH:mm:ss, and the output adds the weekday name
            // in the default locale. If parsing fails, the time text is left as the layout set it.
            Date timeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentLocation.optString("dutyTime"));
            mLoactionTime.setText(new SimpleDateFormat("yyyy/MM/dd  EEEE  HH:mm").format(timeDate));
        } catch (ParseException e) {
        }


        // The strip of the day's records, the opened one highlighted; a tap shows that record.
        DisplayRecordsAdapter recordsAdapter = new DisplayRecordsAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(recordsAdapter);
        // The selected index is set before the rows, so the binding triggered by setRows already
        // highlights the opened record.
        recordsAdapter.setPosition(mCurrentPosition);
        recordsAdapter.setRows(mDutyListTime);

        // Queued on the map view, so map setup runs after onCreate has returned.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                initMap();

            }
        });

    }

    private void initMap() {
        JSONObject currentLocation = mDutyListTime.optJSONObject(mCurrentPosition);
        // A missing lat or lon yields -1, which still goes through the conversion below.
        double mCurrentLantitude = currentLocation.optDouble("lat", -1);
        double mCurrentLongitude = currentLocation.optDouble("lon", -1);
        CoordinateConverter converter = new CoordinateConverter();
        // Stored coordinates are treated as the COMMON type and converted into the map's own
        // coordinates. initMap and reLoaction both do this, so the marker and the camera agree.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(new LatLng(mCurrentLantitude, mCurrentLongitude));
        LatLng bdPos = converter.convert();
        mCurrentLantitude = bdPos.latitude;
        mCurrentLongitude = bdPos.longitude;

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiDuMap = mMapView.getMap();
        mBaiDuMap.setMyLocationEnabled(true);
        // The record's position is shown through the map's my-location layer, using the app's
        // marker icon.
        mBaiDuMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_location)));
        LatLng cenpt = new LatLng(mCurrentLantitude, mCurrentLongitude);
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(mCurrentLantitude)
                .longitude(mCurrentLongitude)
                .build();
        mBaiDuMap.setMyLocationData(locData);
        // Zoom 18 is applied only here; later moves pan without changing the zoom.
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiDuMap.setMapStatus(mMapStatusUpdate);
    }


    /**
     * Moves the marker and camera to another record and refreshes the text fields. The current
     * zoom is kept. mCurrentPosition is not changed, so remark, delete and share still act on the
     * record opened from the intent. The coordinates are converted as in initMap.
     */
    private void reLoaction(JSONObject object) {
        double lat = object.optDouble("lat",-1);
        double lon = object.optDouble("lon",-1);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(new LatLng(lat, lon));
        LatLng location = converter.convert();
        // Only the marker data changes, and the layer settings from initMap still apply, so this
        // relies on initMap having run and set mBaiDuMap.
        mBaiDuMap.setMyLocationData(new MyLocationData.Builder().latitude(location.latitude).longitude(location.longitude).build());
        mBaiDuMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(location));
        mLocationAddress.setText(object.optString("address"));
        viewRemark.setText(StringUtility.optJsonString(object, "remark"));
        try {
            Date timeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(object.optString("dutyTime"));
            mLoactionTime.setText(new SimpleDateFormat("yyyy/MM/dd  EEEE  HH:mm").format(timeDate));
        } catch (ParseException e) {
        }

    }

    @Override
    protected void onDestroy() {
        // initMap runs from a posted task, so mBaiDuMap may still be null if the activity is
        // destroyed before that task ran.
        if (mBaiDuMap != null) {
            mBaiDuMap.setMyLocationEnabled(false);
        }
        // The map view must receive the activity's destroy, resume and pause events; onPause
        // forwards before super, and onResume forwards after it.
        mMapView.onDestroy();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_duty_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true for the two handled items; anything else, including the toolbar's home
        // item, falls through to the base class.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.remark:
                onRemark();
                break;
            case R.id.delete:
                onDelete();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    private void onDelete() {
        // doDelete runs only from the positive button; the negative button just closes the dialog.
        new AlertDialog.Builder(this).setMessage("确定要删除本次签到吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        doDelete();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    private void doDelete() {
        showWaitProgress("");
        // The server id comes from the opened record, not from a record tapped in the strip.
        int id = mDutyListTime.optJSONObject(mCurrentPosition).optInt("id");
        HttpCommon.Duty.deleteDuty(id, new HttpCommon.ResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                hideWait();

                // Result code 59 is set before finish so the caller receives it. On failure the
                // activity stays open and shows the server's message.
                setResult(59);
                AddressMapDisplayActivity.this.finish();
            }

            @Override
            public void onFailure(String responseString) {
                super.onFailure(responseString);

                hideWait();
                Toast.makeText(AddressMapDisplayActivity.this, responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onRemark() {
        // Prefills the editor with the opened record's current remark.
        String remark = StringUtility.optJsonString(mDutyListTime.optJSONObject(mCurrentPosition), "remark");

        TextEditView editView = new TextEditView(this) {
            @Override
            protected void onOk(String remark) {
                // The in-memory record is updated before saving, so the shown remark and the next
                // editor prefill reflect the edit even when the server call then fails.
                JSONObject currentLocation = mDutyListTime.optJSONObject(mCurrentPosition);
                Utility.optPut(currentLocation, "remark", remark);
                viewRemark.setText(StringUtility.optJsonString(currentLocation, "remark"));

                saveRemark(remark);
            }
        };
        editView.setToolBarColorResource(R.color.duty_header_background);
        editView.setTitle("备注");
        editView.setText(remark);
        editView.setMaxLen(50);
        editView.setHint("请输入备注");
        editView.open();
    }

    private void saveRemark(String remark) {
        showWaitProgress("");
        int id = mDutyListTime.optJSONObject(mCurrentPosition).optInt("id");
        HttpCommon.Duty.dutyRemark(id, remark, new HttpCommon.ResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                hideWait();

                // Result code 19 is set without finishing, so the caller receives it whenever the
                // user leaves.
                setResult(19);
            }

            @Override
            public void onFailure(String responseString) {
                super.onFailure(responseString);

                hideWait();
                Toast.makeText(AddressMapDisplayActivity.this, responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds each record's time to a strip item and highlights the item whose index equals
     * mSelected.
     */
    class DisplayRecordsAdapter extends RecyclerView.Adapter {
        private JSONArray mRowDate;
        private int mSelected;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items are inflated without a parent, so their layout params come from the
            // RecyclerView's layout manager.
            return new DisplayHeaderViewHolderBase(View.inflate(parent.getContext(), R.layout.display_records_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DisplayHeaderViewHolderBase holderBase = (DisplayHeaderViewHolderBase) holder;
            JSONObject rowInfo = mRowDate.optJSONObject(position);
            // Reformats dutyTime through Utility.dateStringFormat so that the item shows only the
            // hour and minute.
            holderBase.mRecordDate.setText(Utility.dateStringFormat(rowInfo.optString("dutyTime"), "yyyy-MM-dd HH:mm", "HH:mm"));
            // Every rebind recomputes the selection, so changing mSelected and notifying the
            // adapter moves the highlight.
            holderBase.view.setSelected(mSelected == position);
        }

        @Override
        public int getItemCount() {
            // Zero items until setRows supplies a non-null array.
            return mRowDate == null ? 0 : mRowDate.length();
        }


        public void setRows(JSONArray rows) {
            this.mRowDate = rows;
            notifyDataSetChanged();
        }

        public void setPosition(int index) {

            this.mSelected = index;
        }


        class DisplayHeaderViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.record_date)
            TextView mRecordDate;
            @Bind(R.id.display_image)
            View view;

            public DisplayHeaderViewHolderBase(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // For example, tapping item 2 while item 0 is selected sets mSelected to 2 and
                // shows record 2 via reLoaction. Rebinding every item then clears item 0 and
                // highlights item 2.
                mSelected = getAdapterPosition();
                reLoaction(mRowDate.optJSONObject(getAdapterPosition()));
                notifyDataSetChanged();
            }
        }
    }


    public void onShare(View view) {
        // Sharing requires the chat login flag; otherwise only a toast is shown.
        if(LoginInfo.isHXLogined) {
            JSONObject currentLocation = mDutyListTime.optJSONObject(mCurrentPosition);
            String address = currentLocation.optString("address");
            double mCurrentLantitude = currentLocation.optDouble("lat", -1);
            double mCurrentLongitude = currentLocation.optDouble("lon", -1);
            // Coordinates equal to the -1 default, as for a record without lat, stop sharing with
            // a toast before any contact is picked.
            if (mCurrentLantitude == -1 || mCurrentLongitude == -1) {
                Toast.makeText(this, "位置无效，无法分享", Toast.LENGTH_SHORT).show();
                return;
            }
            // Request code 19 is matched in onActivityResult.
            ContactListActivity.openForSelect(AddressMapDisplayActivity.this, 19);
        }
        else
            Toast.makeText(this,"即时消息还未登录，请重新登录即时消息",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 19 from the contact picker with result code 9; any other
        // result is ignored.
        if (requestCode == 19 && resultCode == 9) {
            String user = data.getStringExtra(ContactListActivity.PARAM_NAME_SELECT_USER);
            JSONObject u = Utility.parseJson(user);
            if (u == null) {
                Toast.makeText(AddressMapDisplayActivity.this, "请先选中用户", Toast.LENGTH_SHORT).show();
                return;
            }
            int userId = u.optInt("userId");
            // Picking the logged-in user is rejected with a message.
            if (userId == LoginInfo.curUserId) {
                String message = getResources().getString(R.string.Cant_chat_with_yourself);
                Toast.makeText(AddressMapDisplayActivity.this, message, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("to_name", u.optString("name"));
            intent.putExtra("userId", String.valueOf(userId));
            // The chat receives the opened record's stored lat and lon, not the converted values
            // drawn on the map.
            JSONObject currentLocation = mDutyListTime.optJSONObject(mCurrentPosition);
            String address = currentLocation.optString("address");
            double mCurrentLantitude = currentLocation.optDouble("lat", -1);
            double mCurrentLongitude = currentLocation.optDouble("lon", -1);
            intent.putExtra("address",address);
            intent.putExtra("lat",mCurrentLantitude);
            intent.putExtra("lon",mCurrentLongitude);
            startActivity(intent);
        }
    }

    @Override
    public void setStartBarColor(int i) {
        // The argument is ignored, and the base method always receives the duty header color.
        super.setStartBarColor(getResources().getColor(R.color.duty_header_background));
    }
}
