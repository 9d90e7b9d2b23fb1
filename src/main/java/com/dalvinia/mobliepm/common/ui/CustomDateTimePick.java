/*
 * Date-only form of DateTimePickDialog. The time picker is hidden, and the chosen date is written
 * into the inherited calendar. Optional lower and upper date bounds are given in epoch
 * milliseconds.
 */
package com.dalvinia.mobliepm.common.ui;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CustomDateTimePick extends DateTimePickDialog {

	/**
	 * -1 means no bound; any other value is passed to the DatePicker as the earliest or latest
	 * selectable date.
	 */
	private long minDate = -1;
	private long maxDate = -1;

	public CustomDateTimePick(Activity activity, GregorianCalendar calendar, long minDate, long maxDate) {
		super(activity, calendar);
		this.minDate = minDate;
		this.maxDate = maxDate;
	}

	@Override
	public void init(DatePicker datePicker, TimePicker timePicker) {
		initDateTime = calendar.get(Calendar.YEAR) + "年" + calendar.get(Calendar.MONTH) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(9);
		timePicker.setCurrentMinute(30);
		initDateTime = "选择时间";
		timePicker.setVisibility(View.GONE);

		if (minDate != -1) {
			datePicker.setMinDate(minDate);
		}
		if (maxDate != -1) {
			datePicker.setMaxDate(maxDate);
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Calendar.set with three arguments changes only year, month and day, so the hour and
		// minute already in calendar are kept.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
	}

}
