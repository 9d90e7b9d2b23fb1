/*
 * Shows a contract's statistics screen with three displays: a pie chart of task counts by state, a
 * bar chart of hours per period, and a custom work-time gauge. The task counts come once from the
 * launching intent's JSON extra. The bar chart and the gauge come from a server response that is
 * fetched again on each period change. onCreate configures the pie chart and fills it through
 * setData, then sets up the bar chart and requests monthly data with fetchData. Each radio-button
 * change re-requests with another period code, and each response replaces the bar data and
 * restarts the gauge animation. The nested UserDialog lists users and, after confirmation, places
 * a phone call to the chosen one.
 */
package com.dalvinia.mobliepm.view.contract;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chatuidemo.utils.UserUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.UserEntity;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for opening the user dialog and as the pie chart's value-selection
 * listener.
 */
public class ContractInfoActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {

    @Bind(R.id.pie_chart)
    PieChart mPieChart;
    @Bind(R.id.bar_chart)
    BarChart mBarChart;
    @Bind(R.id.bar_chart_filter)
    RadioGroup mRadioGroup;
    @Bind(R.id.work_time_chart)
    CustomView mWorkTimeChart;

    /**
     * Pie slice labels in slice-index order: 0 not started, 1 in progress, 2 closed. setData adds
     * entries with matching x indexes, so reordering either side mislabels the slices.
     */
    protected String[] mParties = new String[]{
            "未开始", "进行中", "已关闭"
    };
    /**
     * Created on the first click and reused on later clicks.
     */
    private UserDialog userDialog;
    /**
     * Holds the task counts that setData reads.
     */
    private JSONObject contractInfo = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_info);
        ButterKnife.bind(this);
        findViewById(R.id.contract_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPieChart = ((PieChart) findViewById(R.id.pie_chart));

        // Percent mode shows slice values as shares of the total; with the PercentFormatter set in
        // setData, counts 2, 5 and 3 display as 20%, 50% and 30%.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");
        // Extra offsets are given as left, top, right and bottom.
        mPieChart.setExtraOffsets(30, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColorTransparent(true);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        // The hole covers 50% of the radius and the translucent ring reaches 55%, leaving a thin
        // ring around the center text.
        mPieChart.setHoleRadius(50f);
        mPieChart.setTransparentCircleRadius(55f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        mPieChart.setOnChartValueSelectedListener(this);
        // If the extra is not valid JSON, contractInfo stays an empty object, so every count read
        // in setData is 0.
        try {
            contractInfo = new JSONObject(getIntent().getStringExtra("contractInfo"));
        } catch (JSONException e) {
        }
        // setData runs before animateY so the animation has slices to reveal.
        setData(contractInfo);

        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(50f);
        l.setXOffset(15f);

        l.setTextSize(10f);
        l.setFormToTextSpace(10f);

        // Bar value labels are drawn only while at most 12 bars are visible.
        mBarChart.setMaxVisibleValueCount(12);
        mBarChart.setDescription("");
        // scaling can now only be done on x- and y-axis separately
        mBarChart.setPinchZoom(false);

        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawGridBackground(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(4);
        xAxis.setTextColor(Color.BLUE);
        xAxis.setDrawGridLines(true);

        mBarChart.getAxisLeft().setDrawGridLines(true);
        mBarChart.getAxisRight().setEnabled(false);
        // Forces exactly 10 labels on the left axis.
        mBarChart.getAxisLeft().setLabelCount(10, true);

        mBarChart.getLegend().setEnabled(false);

        // Loads monthly data (code 3) directly and checks the month button before registering the
        // listener, so the initial check does not trigger a second request.
        fetchData(3);
        mRadioGroup.check(R.id.month);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Period codes sent as type are month 3, week 2 and day 1; any other id fetches
                // nothing.
                switch (checkedId) {
                    case R.id.month:
                        fetchData(3);
                        break;
                    case R.id.week:
                        fetchData(2);
                        break;
                    case R.id.day:
                        fetchData(1);
                        break;
                }
            }
        });
    }

    /**
     * Ignores the requested color and always passes the contract header color to the base class.
     */
    @Override
    public void setStartBarColor(int startBarColor) {
        super.setStartBarColor(getResources().getColor(R.color.contract_header_background));
    }

    /**
     * Requests statistics for the intent's contract id (-1 when absent) and the given period type;
     * the handler rebuilds the bar chart and the work-time gauge from the response.
     */
    private void fetchData(int type) {
        JSONObject p = new JSONObject();
        Utility.optPut(p, "id", getIntent().getIntExtra("id", -1));
        Utility.optPut(p, "type", type);
        HttpCommon.Contract.fetchStatisticsById(p, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("statistic");
                // Without a statistic array the response changes neither chart.
                if (jsonArray != null) {
                    mBarChart.animateY(2500);
                    ArrayList<String> xVals = new ArrayList<String>();
                    ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
                    int totalWorkTime = 0;
                    // Each row becomes one bar, with its time string as the x label and hourSum as
                    // the height at index i. For example, rows ("01", 8) and ("02", 4) give bars 8
                    // and 4 at x 0 and 1, and totalWorkTime 12. A missing hourSum reads as 0.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        xVals.add(jsonArray.optJSONObject(i).optString("time"));
                        int hourSum = jsonArray.optJSONObject(i).optInt("hourSum");
                        yVals1.add(new BarEntry(hourSum, i));
                        totalWorkTime += hourSum;
                    }
                    BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
                    set1.setDrawValues(true);

                    ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
                    dataSets.add(set1);

                    // The new data replaces whatever the previous period showed, and invalidate
                    // redraws it.
                    BarData data = new BarData(xVals, dataSets);
                    mBarChart.setData(data);
                    mBarChart.invalidate();
                    JSONObject contract = response.optJSONObject("contract");
                    // Stores the summed hours into the contract object under totalWorkTime.
                    Utility.optPut(contract, "totalWorkTime", totalWorkTime);
                    int overRt = contract.optInt("overRt");
                    mWorkTimeChart.setIsBegin(true);
                    ValueAnimator animator = null;
                    // With overtime, used and total are both (rt_eval + overRt) * 8, and the plan
                    // value animates toward rt_eval * 8. For example, rt_eval 10 and overRt 2 give
                    // 96 for both and a plan ending at 80.
                    if(overRt > 0) {
                        mWorkTimeChart.setIsOverTime(true);
                        mWorkTimeChart.setUsedWorkTime((contract.optInt("rt_eval") + overRt)*8);
                        mWorkTimeChart.setTotalWorkTime((contract.optInt("rt_eval") + overRt)*8);
                        animator = ValueAnimator.ofFloat(contract.optInt("rt_eval")*8);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Each frame pushes the current value into the gauge and redraws
                                // it.
                                mWorkTimeChart.setPlanWorkTime((float) animation.getAnimatedValue());
                                mWorkTimeChart.invalidate();
                            }
                        });
                    } else {
                        // Without overtime, plan and total are rt_eval * 8 and the used value
                        // animates toward rt_used, which is not scaled. For example, rt_eval 5 and
                        // rt_used 30 give 40 and a used value ending at 30.
                        mWorkTimeChart.setIsOverTime(false);
                        mWorkTimeChart.setPlanWorkTime(contract.optInt("rt_eval")*8);
                        mWorkTimeChart.setTotalWorkTime(contract.optInt("rt_eval")*8);
                        animator = ValueAnimator.ofFloat(contract.optInt("rt_used"));
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mWorkTimeChart.setUsedWorkTime((float) animation.getAnimatedValue());
                                mWorkTimeChart.invalidate();
                            }
                        });
                    }
                    // Both branches share one 2.5 second decelerating animation, the same duration
                    // as the bar chart's animateY.
                    animator.setDuration(2500);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.start();
                }
            }
        });
    }

    /**
     * Fills the pie from three counts in contractInfo, with missing keys reading as 0, and puts
     * the total count in the center.
     */
    private void setData(JSONObject contractInfo) {
        // The center shows totalTaskCount as sent, not the sum of the three slice counts.
        mPieChart.setCenterText(generateCenterSpannableText(contractInfo.optInt("totalTaskCount")));
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        yVals1.add(new Entry(contractInfo.optInt("readyTaskCount"), 0));
        yVals1.add(new Entry(contractInfo.optInt("runningTaskCount"), 1));
        yVals1.add(new Entry(contractInfo.optInt("finishedTaskCount"), 2));



        PieDataSet dataSet = new PieDataSet(yVals1, "");
        // Slices are separated by 5-unit gaps, and a tapped slice shifts outward by 12.
        dataSet.setSliceSpace(5f);
        dataSet.setSelectionShift(12f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : new int[]{Color.rgb(249, 142, 43), Color.parseColor("#93C3EE"), Color.rgb(46, 128, 202)}) {
            colors.add(c);
        }

        colors.add(ColorTemplate.getHoloBlue());

        // Colors pair with slices by index.
        dataSet.setColors(colors);

        // Labels come from mParties in index order.
        PieData data = new PieData(Arrays.asList(mParties), dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);

        mPieChart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // A null entry is ignored; otherwise the selection is only logged.
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    /**
     * Builds the center label "总数 <total>", enlarged 1.7 times and colored holo blue over its full
     * length; for example, total 12 gives "总数 12".
     */
    private SpannableString generateCenterSpannableText(int total) {

        SpannableString s = new SpannableString("总数 " + total);
        s.setSpan(new RelativeSizeSpan(1.7f), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 0, s.length(), 0);
        return s;
    }

    @Override
    public void onClick(View v) {
        // The dialog is created lazily and the same instance is shown on each click.
        if (userDialog == null) {
            userDialog = new UserDialog();
        }
        v.getId();
        userDialog.show(getSupportFragmentManager(), "用户");

    }


    /**
     * Dialog that lists users, each row with a call button. setUserList must be called before it
     * is shown, because onCreateView throws when the list is null. It is static so the framework
     * can recreate the fragment without an outer activity reference.
     */
    public static class UserDialog extends DialogFragment {
        private List<UserEntity> mUserList;


        public void setUserList(List<UserEntity> mUserList) {
            this.mUserList = mUserList;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The title feature is requested before the content view is returned, since window
            // features must be set before content.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            View root = inflater.inflate(R.layout.user_contact_list, container, false);
            ListView listView = (ListView) root.findViewById(R.id.user_contact_recycler_view);
            if (mUserList == null) {
                throw new RuntimeException("must call the setUserList to set the data!");
            }
            listView.setAdapter(new UserAdapter(mUserList, this));
            return root;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        /**
         * Inner class, so it can reach the fragment's startActivity. It keeps an explicit dialog
         * reference, which is used to close the list after a call.
         */
        class UserAdapter extends BaseAdapter implements View.OnClickListener {

            private List<UserEntity> mUserEntityList;
            private UserDialog dialog;

            public UserAdapter(List<UserEntity> userEntityList, UserDialog dialog) {
                mUserEntityList = userEntityList;
                this.dialog = dialog;
            }

            @Override
            public int getCount() {
                // A null list shows as empty instead of failing.
                return mUserEntityList != null ? mUserEntityList.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return mUserEntityList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position serves as the id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A recycled view without a holder tag is inflated anew, so the cast below only
                // sees views built here.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.user_contact_list_item, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                UserEntity user = mUserEntityList.get(position);
                viewHolder.userName.setText(user.getName());
                UserUtils.setUserAvatar(parent.getContext(), user.getId() + "", viewHolder.photoView);
                // The user rides on the button's tag so one shared listener, this adapter, knows
                // which row was tapped.
                viewHolder.callButton.setTag(user);
                viewHolder.callButton.setOnClickListener(this);
                return convertView;
            }

            @Override
            public void onClick(View v) {
                final UserEntity userEntity = (UserEntity) v.getTag();
                // Asks for confirmation, showing the user's name, before calling.
                new AlertDialog.Builder(dialog.getActivity())
                        .setMessage(String.format("呼叫%s ？", userEntity.getName()))
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog parameter here is the alert, which shadows the
                                // adapter's field.
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // ACTION_CALL dials the number at once rather than opening the
                                // dialer, and it needs the CALL_PHONE permission.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + userEntity.getPhone()));
                                startActivity(intent);

                                // Closes the user list as well and drops the adapter's reference
                                // to it; the outer reference is spelled out because the parameter
                                // shadows it.
                                if (UserAdapter.this.dialog != null) {
                                    UserAdapter.this.dialog.getDialog().cancel();
                                    UserAdapter.this.dialog = null;
                                }


                            }
                        })
                        .show();
            }

            /**
             * Caches the three row views so getView avoids repeated findViewById calls.
             */
            public class ViewHolder {
                private ImageView photoView;
                private TextView userName;
                private ImageView callButton;

                public ViewHolder(View itemView) {
                    photoView = (ImageView) itemView.findViewById(R.id.user_contact_list_item_photo_view);
                    userName = (TextView) itemView.findViewById(R.id.user_contact_list_item_user_name);
                    callButton = (ImageView) itemView.findViewById(R.id.user_contact_list_item_call_button);
                }


            }
        }
    }
}
