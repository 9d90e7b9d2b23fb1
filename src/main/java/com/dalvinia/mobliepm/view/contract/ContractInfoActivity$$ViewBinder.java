/*
 * Binds the four chart and filter views of the contract screen layout into the activity's fields
 * by id, and clears those fields again on unbind.
 */
package com.dalvinia.mobliepm.view.contract;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.dalvinia.mobliepm.R;

public class ContractInfoActivity$$ViewBinder<T extends ContractInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a missing id fails with the quoted field name in the
   * message; castView then converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pie_chart, "field 'mPieChart'");
    target.mPieChart = finder.castView(view, R.id.pie_chart, "field 'mPieChart'");
    view = finder.findRequiredView(source, R.id.bar_chart, "field 'mBarChart'");
    target.mBarChart = finder.castView(view, R.id.bar_chart, "field 'mBarChart'");
    view = finder.findRequiredView(source, R.id.bar_chart_filter, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.bar_chart_filter, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.work_time_chart, "field 'mWorkTimeChart'");
    target.mWorkTimeChart = finder.castView(view, R.id.work_time_chart, "field 'mWorkTimeChart'");
  }

  /**
   * Nulling the fields drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.mPieChart = null;
    target.mBarChart = null;
    target.mRadioGroup = null;
    target.mWorkTimeChart = null;
  }
}
