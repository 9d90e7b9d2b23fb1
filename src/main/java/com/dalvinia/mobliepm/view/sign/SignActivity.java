/*
 * Runs the mobile sign-in screen, where the user clocks in (type 1) and clocks out (type 2). On
 * creation it shows the current date, weekday, 上午/下午 and time, then refreshes the time each minute
 * from a Timer through a main-thread Handler. It reads the user id and name from shared
 * preferences and sets up a location client whose listener fills in the address and a static map
 * image. update() loads today's records and wires both sign buttons to HttpCommon.Duty.signIn, and
 * each reply fills the matching start or end section. onDestroy cancels the timer and releases the
 * location client.
 */
package com.dalvinia.mobliepm.view.sign;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.task.AsyncImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 移动签到
 */
public class SignActivity extends Activity {


    /**
     * Log tag used by the animation and location callbacks.
     */
    public static final String TAG = SignActivity.class.getName();

    private TextView mDateTextView;
    private TextView mWeekTextView;
    private TextView mPMTextView;
    private TextView mTimeTextView;
    private TextView mUserName;

    private View mSignInEndView;
    private View mSignInStartView;
    private TextView mSignInEndDataView;
    private TextView mSignInEndTimeView;
    private TextView mSignInStartDataView;
    private TextView mSignInStartTimeView;

    private ImageView mSignInRefreshButton;
    private TextView mLocationAddress;
    private ImageView mLocationMap;
    private Button mSignInEndButton;
    private Button mSignInStartButton;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;

    private ProgressDialog mProgressDialog;
    private LocationClientOption mOption;
    private View mContent;
    private View mButton;
    private ProgressBar mLoadProgressBar;

    /**
     * Read from shared preferences in initData; -1 when no login id is stored. It is sent with
     * every sign-in and record query.
     */
    private int mUserId;

    /**
     * Shared by initData and the timer task, which overwrites its time on each tick.
     */
    private GregorianCalendar calendar = new GregorianCalendar();
    /**
     * Created during construction on the main thread, so handleMessage runs there and may update
     * views that the timer thread cannot touch.
     */
    private Handler handler = new Handler() {

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 holds the hour (0–23) and arg2 the minute; hour 9 and minute 5 show as "9 :
            // 05". Only the time text is refreshed; the date, weekday and 上午/下午 labels keep the
            // values set in initData.
            mTimeTextView.setText(String.format("%d : %02d", msg.arg1, msg.arg2));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.executor_sign_in);
        initControls();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops further timer ticks so no messages are posted after the activity is gone.
        timer.cancel();
        if (mLocationClient != null) {
            // The listener is unregistered before stopping so no location callback reaches this
            // destroyed activity.
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * A single Timer for the activity's lifetime; it is scheduled once in initData and cancelled
     * in onDestroy.
     */
    private Timer timer = new Timer();

    private void initData() {
        calendar.setTime(new Date());
        calendar.getTime();
        // MONTH is zero-based in Calendar, hence the + 1.
        String dateTime = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        mDateTextView.setText(dateTime);

        // DAY_OF_WEEK maps each of the seven Calendar constants to its Chinese weekday label.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                mWeekTextView.setText("星期天");
                break;
            case Calendar.MONDAY:
                mWeekTextView.setText("星期一");
                break;
            case Calendar.TUESDAY:
                mWeekTextView.setText("星期二");
                break;
            case Calendar.WEDNESDAY:
                mWeekTextView.setText("星期三");
                break;
            case Calendar.THURSDAY:
                mWeekTextView.setText("星期四");
                break;
            case Calendar.FRIDAY:
                mWeekTextView.setText("星期五");
                break;
            case Calendar.SATURDAY:
                mWeekTextView.setText("星期六");
                break;

        }

        final String timeText = String.format("%d : %02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        // Hours 0–11 show 上午 and 12–23 show 下午; hour 14 prints "14 : 30" with 下午, because the time
        // itself stays in 24-hour form.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
            mPMTextView.setText("上午");
        } else {
            mPMTextView.setText("下午");
        }
        mTimeTextView.setText(timeText);

        //每分钟更新时间
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. The task is scheduled with a 60 000 ms delay and
                // period, so the first update comes one minute after creation and is not aligned
                // to the start of a minute. Values are handed to the handler instead of setting
                // the view directly.
                calendar.setTimeInMillis(System.currentTimeMillis());
                Message message = new Message();
                message.what = 1;
                message.arg1 = calendar.get(Calendar.HOUR_OF_DAY);
                message.arg2 = calendar.get(Calendar.MINUTE);
                handler.sendMessage(message);
            }
        }, 1000 * 60, 1000 * 60);

        // Mode 0 is MODE_PRIVATE. A missing name shows as an empty string.
        SharedPreferences mSharedPreferences = getSharedPreferences("login key", 0);
        mUserId = mSharedPreferences.getInt("login_id", -1);
        mUserName.setText(mSharedPreferences.getString("login name", ""));
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        mOption = new LocationClientOption();
        // High-accuracy mode, gcj02 coordinates and address lookup are requested so the listener
        // can show both an address and a map. The client is not started here; in the shown code
        // only the refresh button starts it.
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("gcj02");
        mOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(mOption);
        // update() runs once here; nothing else shown calls it again.
        update();
    }

    private void update() {

        // Loading state: the spinner is shown and the content and buttons stay hidden until the
        // record query answers.
        mLoadProgressBar.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);

        mSignInEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDudyProgress();
                // Type 2 is the end sign-in, matching case 2 in the record list below. A null
                // success response only closes the progress dialog.
                HttpCommon.Duty.signIn(mUserId, 2, new HttpCommon.ResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideProgress();
                        if (response != null) {
                            // The server's "returnDuty" object supplies the time shown in the end
                            // section.
                            setSignInEndControl(true, response.optJSONObject("returnDuty"));
                            Toast.makeText(SignActivity.this, "打卡成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String responseString) {
                        hideProgress();
                        Toast.makeText(SignActivity.this, responseString, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        mSignInStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDudyProgress();
                // Type 1 is the start sign-in, matching case 1 in the record list.
                HttpCommon.Duty.signIn(mUserId, 1, new HttpCommon.ResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideProgress();
                        if (response != null) {
                            setSignStartControl(true, response.optJSONObject("returnDuty"));
                            Toast.makeText(SignActivity.this, "打卡成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String responseString) {
                        hideProgress();
                        Toast.makeText(SignActivity.this, responseString, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Asks for today's sign-in records for this user so that signs already made show on
        // opening.
        HttpCommon.Duty.querySignInRecord(mUserId, Utility.getCurrentDate(), new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (mLoadProgressBar != null) {
                    mLoadProgressBar.setVisibility(View.GONE);
                }
                // On a null response the spinner goes away but the content stays hidden, and a
                // toast asks the user to refresh.
                if (response != null) {

                    mContent.setVisibility(View.VISIBLE);
                    mButton.setVisibility(View.VISIBLE);

                    boolean isSuccess = response.optBoolean("succ");

                    // When "succ" is false the content is shown with no records filled in.
                    if (isSuccess) {
                        JSONArray dutyList = response.optJSONArray("dutyList");
                        for (int i = 0; i < dutyList.length(); i++) {
                            JSONObject duty = (JSONObject) dutyList.opt(i);
                            // Each record's "type" picks its section, and any other type is
                            // ignored. A later record of the same type overwrites the earlier
                            // one's display.
                            switch (duty.optInt("type")) {
                                case 1:
                                    setSignStartControl(true, duty);
                                    break;
                                case 2:
                                    setSignInEndControl(true, duty);
                                    break;
                            }
                        }
                    }
                } else {
                    Toast.makeText(SignActivity.this, "网络错误，刷新重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String responseString) {
                if (mLoadProgressBar != null) {
                    mLoadProgressBar.setVisibility(View.GONE);
                }
                Toast.makeText(SignActivity.this, responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setSignStartControl(boolean isSignAM, JSONObject duty) {
        // dutyTime in "yyyy-MM-dd HH:mm:ss" is reformatted without seconds, then split on the
        // space into date and "HH:mm" parts.
        String[] startDays = Utility.dateStringFormat(duty.optString("dutyTime"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm").split(" ");
        // Every call in this class passes true, so the section is always made visible here.
        mSignInStartView.setVisibility(isSignAM ? View.VISIBLE : View.GONE);
        // If the result doesn't split into exactly two parts, the section is shown but keeps its
        // earlier date and time texts.
        if (startDays.length == 2) {
            mSignInStartDataView.setText(startDays[0]);
            mSignInStartTimeView.setText(startDays[1]);
        }
    }

    private void setSignInEndControl(boolean isSignPM, JSONObject duty) {
        // Same conversion as the start section: reformat to minutes, then split into date and
        // time.
        String[] endDays = Utility.dateStringFormat(duty.optString("dutyTime"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm").split(" ");
        mSignInEndView.setVisibility(isSignPM ? View.VISIBLE : View.GONE);
        if (endDays.length == 2) {
            mSignInEndDataView.setText(endDays[0]);
            mSignInEndTimeView.setText(endDays[1]);
        }
    }

    private void hideProgress() {
        // Setting the field to null lets showDudyProgress create a fresh dialog next time.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    private void showDudyProgress() {
        // Guards against stacking dialogs when a sign button is tapped again before the reply
        // arrives.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, " 定位中...");
        }
    }

    private void initControls() {
        mDateTextView = (TextView) findViewById(R.id.executor_sign_in_data);
        mWeekTextView = (TextView) findViewById(R.id.executor_sign_in_week);
        mPMTextView = (TextView) findViewById(R.id.executor_sign_in_pm);
        mTimeTextView = (TextView) findViewById(R.id.executor_sign_in_time);

        mLoadProgressBar = (ProgressBar) findViewById(R.id.executor_load_progress);
        mContent = findViewById(R.id.executor_content);
        mButton = findViewById(R.id.executor_button);

        mUserName = (TextView) findViewById(R.id.executor_user_name);

        mSignInEndButton = (Button) findViewById(R.id.executor_sign_in_end_button);
        mSignInStartButton = (Button) findViewById(R.id.executor_sign_in_start_button);

        mSignInEndView = findViewById(R.id.executor_sign_in_end);
        mSignInEndDataView = (TextView) findViewById(R.id.executor_sign_in_end_date);
        mSignInEndTimeView = (TextView) findViewById(R.id.executor_sign_in_end_time);
        mSignInStartView = findViewById(R.id.executor_sign_in_start);
        mSignInStartDataView = (TextView) findViewById(R.id.executor_sign_in_start_date);
        mSignInStartTimeView = (TextView) findViewById(R.id.executor_sign_in_start_time);

        mSignInRefreshButton = (ImageView) findViewById(R.id.executor_sign_in_refresh_button);
        mSignInRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stopping a running client before start() makes each tap begin a fresh location
                // request.
                if (mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
                mLocationClient.start();
                AnimationSet animationSet = new AnimationSet(true);
                // One full turn around the icon's own centre (0.5, 0.5 relative to self), lasting
                // 4000 ms.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(4000);
                animationSet.addAnimation(rotateAnimation);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.d(TAG, "animation end start now");
                        // Restarting the animation on each end makes the icon keep spinning;
                        // nothing shown stops it.
                        animation.startNow();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        Log.d(TAG, "animation end repeat");
                    }
                });
                mSignInRefreshButton.startAnimation(animationSet);
            }
        });

        mLocationAddress = (TextView) findViewById(R.id.executor_sign_in_location_address);
        mLocationMap = (ImageView) findViewById(R.id.executor_sign_in_map);

        findViewById(R.id.executor_sign_in_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back simply finishes the activity; onDestroy then releases the timer and
                        // the location client.
                        finish();
                    }
                });

    }

    private class MyLocationListener implements BDLocationListener {

        /**
         * Format for a 300×200 static map image at zoom 12. The two %f slots take longitude first,
         * then latitude, as filled in below.
         */
        String url = "http://api.map.baidu.com/staticimage?center=%f,%f&width=300&height=200&zoom=12&copyright=1";

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Log.d(TAG, bdLocation.toString());
            // The address text is replaced only when the fix carries a non-empty address, so an
            // earlier address stays otherwise.
            if (!StringUtility.isEmpty(bdLocation.getAddrStr())) {
                mLocationAddress.setText(bdLocation.getAddrStr());
            }
            switch (bdLocation.getLocType()) {
                // Location type 0 skips the map, and any other type loads a map image centred on
                // the reported coordinates.
                case 0:
                    break;
                default:
                    double latitude = bdLocation.getLatitude();
                    double longitude = bdLocation.getLongitude();
                    AsyncImageLoader.loadDrawable(String.format(url, longitude, latitude), null, mLocationMap);
            }
        }
    }
}
