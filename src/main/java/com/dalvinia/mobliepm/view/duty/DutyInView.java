/*
 * Drives a sign-in screen around one-shot Baidu location fixes. locate disables sign-in and starts
 * or re-asks the client; onLocation accepts a GPS, network or offline fix, stores latitude,
 * longitude and address, enables the button, and stops the client. signIn sends the stored
 * position to the server and, on success, reloads today's records, which replace mRecords and feed
 * the RecyclerView. A tapped row opens AddressMapDisplayActivity with the whole record list and
 * its position. mDestroyed makes any location or HTTP callback that arrives after onDestroy do
 * nothing.
 */
package com.dalvinia.mobliepm.view.duty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sign-in screen: locates the user, signs in at that place, and lists today's sign-ins.
 * Tapping a record shows it on the map (AddressMapDisplayActivity); the list reloads when a
 * remark was saved there (result 19) or the record deleted (result 59).
 */
public class DutyInView extends BaseActivity {

    /**
     * Request code for the map screen; only results coming back under it can trigger a reload.
     */
    private static final int REQUEST_DISPLAY_RECORD = 1;
    /**
     * Only these two result codes reload the list; any other result from the map screen leaves it
     * as it is.
     */
    private static final int RESULT_REMARK_SAVED = 19;
    private static final int RESULT_DELETED = 59;
    /**
     * Large enough for every record of one day on a single page.
     */
    private static final int RECORD_PAGE_SIZE = 1000;
    /**
     * Baidu's location type for a fix from the offline database.
     */
    private static final int TYPE_OFFLINE_LOCATION = 66;

    private TextView mAddressView;
    private TextView mLocateView;
    private Button mSignInButton;
    private TextView mEmptyView;
    private RecordAdapter mAdapter;

    private LocationClient mLocationClient;
    /**
     * True only between an accepted fix and the next locate call or failed fix; signIn refuses
     * while it is false.
     */
    private boolean mLocated = false;
    /**
     * Meaningful only while mLocated is true; a failed fix leaves the previous values in place.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * The provider's address text, or the coordinates with six decimals when it gives none.
     */
    private String mAddress;

    /**
     * Today's records as the server gave them, handed whole to AddressMapDisplayActivity.
     */
    private JSONArray mRecords = new JSONArray();
    /**
     * Set first in onDestroy; every location and HTTP callback checks it and returns, since they
     * can arrive after the views are gone.
     */
    private boolean mDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView and every field set below; onDestroy copes because
        // it checks mLocationClient for null.
        if (isFinishing()) {
            // BaseActivity sent the user to log in again.
            return;
        }
        setContentView(R.layout.activity_duty_in_view);

        findViewById(R.id.duty_in_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAddressView = (TextView) findViewById(R.id.duty_in_address);
        mLocateView = (TextView) findViewById(R.id.duty_in_locate);
        mSignInButton = (Button) findViewById(R.id.duty_in_sign_in);
        mEmptyView = (TextView) findViewById(R.id.duty_in_empty);

        RecyclerView recordList = (RecyclerView) findViewById(R.id.duty_in_record_list);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new RecordAdapter();
        recordList.setAdapter(mAdapter);

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        mLocateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });

        // The client must exist before locate uses it; loadRecords does not wait for a fix.
        initLocation();
        locate();
        loadRecords();
    }

    @Override
    public void setStartBarColor(int color) {
        // This screen's header colour, whatever the caller passes.
        super.setStartBarColor(getResources().getColor(R.color.duty_header_background));
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Closes a wait dialog left by a sign-in whose reply will now be ignored.
        hideWait();
        // Stops a client still waiting for a fix.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DISPLAY_RECORD
                && (resultCode == RESULT_REMARK_SAVED || resultCode == RESULT_DELETED)) {
            loadRecords();
        }
    }

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener only forwards; all state changes happen in onLocation.
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocation(location);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // The map screen reads stored positions as this (COMMON) coordinate type.
        option.setCoorType("gcj02");
        // Needed for getAddrStr to give text in onLocation; when it gives none the coordinates are
        // shown instead.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Asks for a fresh position; signing in waits for it.
     */
    private void locate() {
        // The old fix is dropped at once, so signIn refuses until the new one is accepted.
        mLocated = false;
        mSignInButton.setEnabled(false);
        mAddressView.setText("正在定位...");
        // A started client only needs a new request; a stopped one, as it is after every fix, is
        // started again.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    private void onLocation(BDLocation location) {
        // Ignores a null result and any fix arriving after destruction.
        if (mDestroyed || location == null) {
            return;
        }
        // Only these three types count as a fix; any other type is shown as a failure and keeps
        // sign-in disabled.
        int type = location.getLocType();
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == TYPE_OFFLINE_LOCATION) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            mAddress = location.getAddrStr();
            if (StringUtility.isEmpty(mAddress)) {
                // For example 30.5 and 114.25 give "30.500000, 114.250000"; Locale.US keeps the
                // decimal point a dot whatever the device language.
                mAddress = String.format(Locale.US, "%.6f, %.6f", mLatitude, mLongitude);
            }
            mLocated = true;
            mAddressView.setText(mAddress);
            mSignInButton.setEnabled(true);
        } else {
            mLocated = false;
            mAddressView.setText("定位失败，请重新定位");
            mSignInButton.setEnabled(false);
        }
        // One fix is enough; locate() starts the client again.
        mLocationClient.stop();
    }

    private void signIn() {
        // A second guard besides the disabled button: without a fix no request is sent.
        if (!mLocated) {
            showToast("正在定位，请稍候");
            return;
        }
        // Disabled during the request so one tap sends one sign-in; the callbacks turn it back on
        // only if a fix is still held.
        mSignInButton.setEnabled(false);
        showWaitProgress("正在签到");
        int userId = Utility.getLoginInfo().getUserId();
        HttpCommon.Duty.dutyIn(userId, mLatitude, mLongitude, mAddress, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (mDestroyed) {
                    return;
                }
                hideWait();
                // A locate started during the request may have cleared the fix, so the button
                // follows mLocated rather than simply turning on.
                mSignInButton.setEnabled(mLocated);
                JSONObject duty = response.optJSONObject("returnDuty");
                // A missing returnDuty or dutyTime gives an empty time and the plain success
                // message.
                String time = duty != null ? formatTime(duty.optString("dutyTime")) : "";
                showToast(StringUtility.isEmpty(time) ? "签到成功" : "签到成功 " + time);
                // Reloads so the new sign-in shows in the list.
                loadRecords();
            }

            @Override
            public void onFailure(String responseString) {
                if (mDestroyed) {
                    return;
                }
                hideWait();
                mSignInButton.setEnabled(mLocated);
                showToast(StringUtility.isEmpty(responseString) ? "签到失败" : "签到失败：" + responseString);
            }
        });
    }

    /**
     * Loads today's records (startDate and endDate both today, "yyyy-MM-dd").
     */
    private void loadRecords() {
        // Both range ends are today, so only today's records are asked for, page 1 of
        // RECORD_PAGE_SIZE rows.
        String today = Utility.getCurrentDate();
        int userId = Utility.getLoginInfo().getUserId();
        HttpCommon.Duty.getDutyRecord(userId, today, today, RECORD_PAGE_SIZE, 1, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (mDestroyed) {
                    return;
                }
                JSONArray list = response.optJSONArray("dutyList");
                // A reply without dutyList empties the list rather than keeping the old rows.
                mRecords = list != null ? list : new JSONArray();
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(mRecords.length() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String responseString) {
                if (mDestroyed) {
                    return;
                }
                // On failure the rows already shown stay as they are.
                showToast("获取签到记录失败");
            }
        });
    }

    private void openRecord(int position) {
        Intent intent = new Intent(this, AddressMapDisplayActivity.class);
        // The whole list goes as a JSON string, and position indexes into that same array.
        intent.putExtra("dutyListTime", mRecords.toString());
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_DISPLAY_RECORD);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" shown as "HH:mm"; any other text as it is.
     */
    private static String formatTime(String dutyTime) {
        if (StringUtility.isEmpty(dutyTime)) {
            return "";
        }
        // E.g. a dutyTime ending 08:05:30 gives 08:05.
        return Utility.dateStringFormat(dutyTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordHolder(createRow(parent));
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            // An entry that is not a JSON object is bound as an empty object instead of failing.
            JSONObject record = mRecords.optJSONObject(position);
            if (record == null) {
                record = new JSONObject();
            }
            holder.time.setText(formatTime(record.optString("dutyTime")));
            holder.address.setText(StringUtility.optJsonString(record, "address"));
        }

        @Override
        public int getItemCount() {
            return mRecords.length();
        }

        /**
         * A row: the time above the address.
         */
        private View createRow(ViewGroup parent) {
            int padH = Utility.dip2px(16);
            int padV = Utility.dip2px(10);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padH, padV, padH, padV);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TypedValue outValue = new TypedValue();
            // Uses the theme's touch feedback when the attribute resolves; otherwise the row has
            // no background.
            if (getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
                row.setBackgroundResource(outValue.resourceId);
            }

            // Time is added first and address second; RecordHolder finds them by child index 0 and
            // 1, so this order must stay.
            TextView time = new TextView(parent.getContext());
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            time.setTextColor(getResources().getColor(R.color.text_primary));
            row.addView(time);

            TextView address = new TextView(parent.getContext());
            address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            address.setTextColor(getResources().getColor(R.color.text_secondary));
            row.addView(address);
            return row;
        }
    }

    private class RecordHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView address;

        RecordHolder(View itemView) {
            super(itemView);
            // The cast and child indexes depend on createRow building a LinearLayout with time
            // then address.
            LinearLayout row = (LinearLayout) itemView;
            time = (TextView) row.getChildAt(0);
            address = (TextView) row.getChildAt(1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time rather than bound once, so it stays right after a reload;
                    // NO_POSITION means the row is being removed or the data changed before layout
                    // caught up.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        openRecord(position);
                    }
                }
            });
        }
    }
}
