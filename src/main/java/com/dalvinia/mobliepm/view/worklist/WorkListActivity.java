/*
 * Shows a month calendar of the logged-in user's work records and, below it, the records of the
 * selected day together with their summed hours. Records are fetched one month at a time and
 * cached in data as month key, then day key, then an array of records. calendarDays gathers the
 * days of those records so that an event decorator can mark them. Changing the month loads it only
 * if it is not cached, and selecting a day reads the cache to refresh the list and the total.
 * Adding or editing a record opens AddEditWorkActivity, and a result code of 1 forces the shown
 * month to be fetched again.
 */
package com.dalvinia.mobliepm.view.worklist;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.AutoListView;
import com.dalvinia.mobliepm.common.ui.ListViewItemDelegate;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.duty.decorators.EventDecorator;
import com.dalvinia.mobliepm.view.duty.decorators.OneDayDecorator;
import com.dalvinia.mobliepm.view.duty.decorators.TodayDecorator;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkListActivity extends BaseActivity {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.duty_container)
    RelativeLayout container;
    @Bind(R.id.calendarView)
    MaterialCalendarView calendarView;
    @Bind(R.id.work_list_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.work_list_total_count)
    TextView mTotalCount;

    private OneDayDecorator selDayDecorator;
    private TodayDecorator toDayDecorator;

    /**
     * Key of the month being loaded. parseData files records under this key, so it must name the
     * fetched month when parseData runs.
     */
    private String month;
    /**
     * Cache keyed by getMonthName; each value maps getDayName keys to arrays of record objects.
     */
    private JSONObject data = new JSONObject();
    /**
     * Holds one entry per parsed record across all cached months, so a day with three records
     * appears three times.
     */
    private List<CalendarDay> calendarDays = new ArrayList<>();
    private AutoListView listView;
    /**
     * Set first by gotoToday in onCreate, then on each selection; the add action sends it as
     * AddDate.
     */
    private Date mCurrentDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_list);
        ButterKnife.bind(this);

        mToolbar.setNavigationIcon(R.mipmap.order_backarrow);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selDayDecorator = new OneDayDecorator(getResources().getColor(R.color.calendar_selected));
        toDayDecorator = new TodayDecorator(getResources().getColor(R.color.calendar_today));

        calendarView.setTopbarVisible(false);
        // Seven tiles per row with a 2-pixel margin each. For example, a width of 1080 gives 1080
        // / 7 - 2 = 152 wide and 101 high. A width of 280 gives 38 wide, and the height is raised
        // from 25 to the floor of 36.
        int tileW = Utility.getDisplayMetrics().widthPixels / 7 - 2;
        int tileH = Math.max(tileW * 2 / 3, 36);
        calendarView.setTileWidth(tileW);
        calendarView.setTileHeight(tileH);
        calendarView.addDecorators(toDayDecorator, selDayDecorator);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                monthChanged(widget, date);
            }
        });
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {

            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The listener also fires when a day is deselected; only a new selection refreshes
                // the list.
                if (selected) {
                    dateChanged(widget, date);
                }
            }
        });

        // listView is still null here, so dateChanged only marks the day. The month fetch below
        // ends by calling dateChanged again on the UI thread, once onCreate has finished and
        // listView exists.
        gotoToday();

        // Sets the title and loads the month the calendar currently shows.
        monthChanged(calendarView, calendarView.getCurrentDate());

        listView = new AutoListView(getLayoutInflater(), container, false) {
            @Override
            protected ListViewItemDelegate initItemDelegate(int position) {
                return new ListViewItemDelegate() {
                    private TextView customer;
                    private TextView contract;
                    private TextView time;

                    @Override
                    protected View init(int position, LayoutInflater inflater, HashMap cbData) {
                        View view = inflater.inflate(R.layout.cell_work_record, null);
                        customer = (TextView) view.findViewById(R.id.cell_work_record_customer);
                        contract = (TextView) view.findViewById(R.id.cell_work_record_contract);
                        time = (TextView) view.findViewById(R.id.cell_work_record_execute_time);
                        return view;
                    }

                    @Override
                    protected void show(int position, Object data, HashMap cbData) {
                        // Times are read as "yyyy-MM-dd HH:mm" and only the hours and minutes are
                        // shown.
                        JSONObject json = (JSONObject) data;
                        Date enterTime;
                        try {
                            enterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(json.optString("enterTime"));
                            Date leaveTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(json.optString("leaveTime"));
                            String enterHH = new SimpleDateFormat("HH:mm").format(enterTime);
                            String leaveHH = new SimpleDateFormat("HH:mm").format(leaveTime);
                            // The hour count is shown with at most one decimal: 7.5 becomes "7.5"
                            // and 8.0 becomes "8".
                            time.setText(String.format("%s-%s (%s)", enterHH, leaveHH, new DecimalFormat("#.#").format(json.optDouble("hour"))));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        customer.setText(json.optString("companyName"));
                        contract.setText(json.optString("contractName"));
                    }
                };
            }

            @Override
            public void onItemClick(String name, Object index, Object data, HashMap cbData) {
                // The tapped record goes to the edit screen as its JSON text; request code 900
                // makes onActivityResult check the result.
                Intent intent = new Intent(WorkListActivity.this, AddEditWorkActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("jsonString", data.toString());
                startActivityForResult(intent, 900);
            }
        };
        listView.setEmptyText("当前没有工单数据");
    }

    private void monthChanged(MaterialCalendarView widget, CalendarDay date) {
        title.setText(Utility.dateToDateString(date.getDate(), "yyyy年MM月"));
        loadMonthData(date);
    }

    /**
     * Marks the chosen day, then fills the list from the cache and recomputes the day's total in
     * the background. The list is cleared when the month or the day has no cached entry.
     */
    private void dateChanged(MaterialCalendarView widget, final CalendarDay date) {
        mCurrentDate = date.getDate();
        selDayDecorator.setDate(date.getDate());
        widget.invalidateDecorators();
        // Skipped during the early calls from onCreate, which run before listView is built.
        if (listView != null) {
            JSONArray list = new JSONArray();
            String ms = getMonthName(date);
            JSONObject m = data.optJSONObject(ms);
            if (m != null) {
                String day = getDayName(date.getDate());
                JSONArray d = m.optJSONArray(day);
                if (d != null) {
                    list = d;
                }
            }
            listView.setData(list);
            listView.reload();

            // Sums the "hour" values of the day's records. For example, records of 2.5 and 3 hours
            // give 5.5. onPreExecute blanks the total until the sum is ready.
            new AsyncTask<JSONArray, Double, Double>() {

                @Override
                protected Double doInBackground(JSONArray... params) {
                    JSONArray actions = params[0];
                    double totalCount = 0.0;
                    for (int i = 0; i < actions.length(); i++) {
                        JSONObject filed = actions.optJSONObject(i);
                        totalCount += filed.optDouble("hour");
                    }
                    return totalCount;
                }

                @Override
                protected void onPreExecute() {
                    mTotalCount.setText("");
                }

                @Override
                protected void onPostExecute(Double totalCount) {
                    mTotalCount.setText(new DecimalFormat("#.#").format(totalCount));
                }
            }.execute(list);

        }
    }

    private void gotoToday() {
        calendarView.setSelectedDate(CalendarDay.today());
        dateChanged(calendarView, calendarView.getSelectedDate());
    }

    private String getMonthName(CalendarDay date) {
        // Month numbers are not zero-padded here, unlike the day keys from getDayName, whose
        // "yyyy.MM.dd" pattern pads day 5 to "05".
        return String.format("%d.%d", date.getYear(), date.getMonth());
    }

    private String getDayName(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    private void loadMonthData(CalendarDay date) {
        loadMonthData(date, false);
    }

    /**
     * With force set, the month is first dropped from data and from calendarDays, so the branch
     * below always refetches it. Otherwise a cached month only refreshes the list.
     */
    private void loadMonthData(final CalendarDay date, boolean force) {
        month = getMonthName(date);
        if (force) {
            data.remove(month);
            // Walks backwards so that removing an entry does not shift the indices still to be
            // checked.
            for (int i = calendarDays.size() - 1; i >= 0; i--) {
                if (getMonthName(calendarDays.get(i)).equals(month)) {
                    calendarDays.remove(i);
                }
            }
        }
        JSONObject m = data.optJSONObject(month);
        if (m == null) {
            // Copies the key, because month can be overwritten by another month change before the
            // response arrives.
            final String monthKey = month;
            showWaitProgress("");
            int userId = Utility.getLoginInfo().getUserId();

            JSONObject parameter = new JSONObject();
            Utility.optPut(parameter, "userId", userId);
            Utility.optPut(parameter, "leftEnterTime", getMinMonthDate(date.getDate()));
            Utility.optPut(parameter, "rightEnterTime", getMaxMonthDate(date.getDate()));
            // Asks for a page as large as an int allows, so that the whole month comes back in one
            // request.
            Utility.optPut(parameter, "pagesize", Integer.MAX_VALUE);

            HttpCommon.Action.fetchWorkList(parameter, new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(final JSONObject response) {
                    new AsyncTask<JSONArray, Void, Void>() {
                        @Override
                        protected Void doInBackground(JSONArray... params) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            hideWait();
                            // Runs on the UI thread and adds to both data and calendarDays.
                            month = monthKey;
                            parseData(response.optJSONArray("actionList"));

                            // calendarDays holds the days of all cached months. Each load replaces
                            // the event decorator with one marking every such day.
                            calendarView.removeDecorators();
                            calendarView.addDecorators(toDayDecorator, selDayDecorator);
                            calendarView.addDecorator(new EventDecorator(Color.RED, calendarDays));
                            // Refreshes the list and total from the newly filled cache.
                            dateChanged(calendarView, calendarView.getSelectedDate());
                        }
                    }.execute(response.optJSONArray("actionList"));

                }

                @Override
                public void onFailure(String responseString) {
                    // Nothing is cached on failure, so showing this month again triggers a new
                    // fetch.
                    hideWait();
                }
            });
        } else {
            // The month is already cached; only the list and total for the selected day are
            // refreshed.
            dateChanged(calendarView, calendarView.getSelectedDate());
        }
    }


    private void updateMonthData() {
        // Uses the month the calendar shows, which can differ from the month of the selected day.
        loadMonthData(calendarView.getCurrentDate(), true);
    }

    private void parseData(JSONArray list) {
        // 0 requests a JSONObject, 1 a JSONArray
        JSONObject m = (JSONObject) Utility.getAndAddJson(month, data, 0);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            try {
                // Each record is filed under the day of its enterTime; a record whose enterTime
                // fails to parse is skipped entirely.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(item.optString("enterTime"));
                JSONArray d = (JSONArray) Utility.getAndAddJson(getDayName(date), m, 1);
                d.put(item);
                calendarDays.add(CalendarDay.from(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getMinMonthDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves to day 1 of the given date's month; the time of day is kept but not formatted.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(calendar.getTime());
    }

    public static String getMaxMonthDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves to the month's real last day, which is anywhere from 28 to 31 depending on the
        // month and year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(calendar.getTime());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_work_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean needUpdate;

        if (item.getItemId() == R.id.action_work_list_add) {
            Intent intent = new Intent(WorkListActivity.this, AddEditWorkActivity.class);
            // Sends the selected day as epoch milliseconds.
            intent.putExtra("AddDate", mCurrentDate.getTime());
            startActivityForResult(intent, 900);
            needUpdate = true;
        } else {
            needUpdate = super.onOptionsItemSelected(item);
        }

        return needUpdate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from AddEditWorkActivity with result code 1 triggers a forced reload; any
        // other result leaves the cache as it is.
        if (requestCode == 900 && resultCode == 1) {
            updateMonthData();
        }
    }
}
