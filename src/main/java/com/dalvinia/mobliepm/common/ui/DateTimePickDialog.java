package com.dalvinia.mobliepm.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A dialog holding a date picker and a time picker. The title shows the date-time being picked.
 * 确定 hands the picked date-time (a GregorianCalendar) to the callback, 取消 or back hands null.
 */
public class DateTimePickDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private static final String DATE_TIME_FORMAT = "yyyy年MM月dd日 HH:mm";
    private static final String DATE_FORMAT = "yyyy年MM月dd日";

    private Activity activity;
    protected GregorianCalendar calendar;
    protected String initDateTime;
    protected DatePicker datePicker;
    protected TimePicker timePicker;
    private AlertDialog dialog;

    /**
     * A value of -1 means no bound.
     */
    private long minDate = -1;
    private long maxDate = -1;
    private boolean hideTimePicker = false;
    private boolean datePickerEnable = true;

    public DateTimePickDialog(Activity activity, GregorianCalendar calendar) {
        this.activity = activity;
        this.calendar = calendar != null ? calendar : new GregorianCalendar();
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    /**
     * Hides the time picker, so only the date is chosen. The time of the starting calendar is kept.
     */
    public void setHideTimePicker(boolean hideTimePicker) {
        this.hideTimePicker = hideTimePicker;
    }

    /**
     * With false the date cannot be changed and only the time is chosen.
     */
    public void setDatePickerEnable(boolean datePickerEnable) {
        this.datePickerEnable = datePickerEnable;
    }

    /**
     * Sets both pickers to the starting calendar and the title to its text.
     */
    public void init(DatePicker datePicker, TimePicker timePicker) {
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(this);
        // The date picker keeps within its bounds, so the title shows what it holds.
        readPickers();
        initDateTime = formatDateTime();
    }

    /**
     * Shows the dialog.
     *
     * @param inputDate when not null, gets the picked date-time text on 确定
     * @param callBack  p1(GregorianCalendar) on 确定, p1(null) when closed without a choice
     */
    public void dateTimePicKDialog(final TextView inputDate, final P1CallBack callBack) {
        // The Holo theme gives the spinner forms of both pickers, which fit in a dialog.
        ContextThemeWrapper pickerContext = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        datePicker = new DatePicker(pickerContext);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        timePicker = new TimePicker(pickerContext);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(datePicker, lp);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(timePicker, lp2);

        // Bounds first, so that init's date is kept within them.
        if (minDate != -1) {
            datePicker.setMinDate(minDate);
        }
        if (maxDate != -1) {
            datePicker.setMaxDate(maxDate);
        }
        init(datePicker, timePicker);

        if (hideTimePicker) {
            timePicker.setVisibility(View.GONE);
        }
        if (!datePickerEnable) {
            datePicker.setEnabled(false);
        }

        final boolean[] answered = new boolean[]{false};
        dialog = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answered[0] = true;
                        datePicker.clearFocus();
                        timePicker.clearFocus();
                        readPickers();
                        if (inputDate != null) {
                            inputDate.setText(formatDateTime());
                        }
                        if (callBack != null) {
                            callBack.p1(calendar);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answered[0] = true;
                        if (callBack != null) {
                            callBack.p1(null);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (!answered[0]) {
                            answered[0] = true;
                            if (callBack != null) {
                                callBack.p1(null);
                            }
                        }
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        updateTitle();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        updateTitle();
    }

    private void updateTitle() {
        if (datePicker == null || timePicker == null) {
            return;
        }
        GregorianCalendar picked = calendar;
        calendar = (GregorianCalendar) picked.clone();
        readPickers();
        initDateTime = formatDateTime();
        calendar = picked;
        if (dialog != null) {
            dialog.setTitle(initDateTime);
        }
    }

    /**
     * Copies the pickers' values into the calendar. The seconds are cleared.
     */
    private void readPickers() {
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private String formatDateTime() {
        SimpleDateFormat format = new SimpleDateFormat(hideTimePicker ? DATE_FORMAT : DATE_TIME_FORMAT, Locale.CHINA);
        return format.format(calendar.getTime());
    }
}
