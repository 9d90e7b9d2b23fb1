/*
 * Copies view references from an inflated activity layout into the activity's fields and clears
 * them again. bind looks up each of the six views by resource id and casts it to its field's type,
 * and unbind sets the same six fields back to null.
 */
package com.dalvinia.mobliepm.view.duty;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.dalvinia.mobliepm.R;

public class AddressMapDisplayActivity$$ViewBinder<T extends AddressMapDisplayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field
    // description is used in that failure's message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbarView'");
    target.toolbarView = finder.castView(view, R.id.toolbar, "field 'toolbarView'");
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.display_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.display_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.text_addr, "field 'mLocationAddress'");
    target.mLocationAddress = finder.castView(view, R.id.text_addr, "field 'mLocationAddress'");
    view = finder.findRequiredView(source, R.id.text_time, "field 'mLoactionTime'");
    target.mLoactionTime = finder.castView(view, R.id.text_time, "field 'mLoactionTime'");
    view = finder.findRequiredView(source, R.id.text_remark, "field 'viewRemark'");
    target.viewRemark = finder.castView(view, R.id.text_remark, "field 'viewRemark'");
  }

  /**
   * Nulling the fields lets the activity drop its references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbarView = null;
    target.mMapView = null;
    target.mRecyclerView = null;
    target.mLocationAddress = null;
    target.mLoactionTime = null;
    target.viewRemark = null;
  }
}
