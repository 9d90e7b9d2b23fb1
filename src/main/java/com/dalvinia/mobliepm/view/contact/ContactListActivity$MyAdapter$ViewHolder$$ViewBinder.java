/*
 * Attaches the seven views of one contact row to its ViewHolder and detaches them. The holder's
 * constructor calls ButterKnife.bind(this, view), which runs bind with the row as source, so each
 * field is set before setItem fills the row.
 */
package com.dalvinia.mobliepm.view.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ui.RoundedImageView;

public class ContactListActivity$MyAdapter$ViewHolder$$ViewBinder<T extends com.dalvinia.mobliepm.view.contact.ContactListActivity.MyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: a row layout without one of these ids, or with a view of another
   * type, throws here on the first inflation of that row, naming the field in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.head, "field 'viewHead'");
    target.viewHead = (RoundedImageView) finder.castView(view, R.id.head, "field 'viewHead'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'viewName'");
    target.viewName = (TextView) finder.castView(view, R.id.name, "field 'viewName'");
    view = (View) finder.findRequiredView(source, R.id.dept, "field 'viewDept'");
    target.viewDept = (TextView) finder.castView(view, R.id.dept, "field 'viewDept'");
    view = (View) finder.findRequiredView(source, R.id.action_bar, "field 'viewActionBar'");
    target.viewActionBar = (LinearLayout) finder.castView(view, R.id.action_bar, "field 'viewActionBar'");
    view = (View) finder.findRequiredView(source, R.id.phone, "field 'viewPhone'");
    target.viewPhone = (ImageView) finder.castView(view, R.id.phone, "field 'viewPhone'");
    view = (View) finder.findRequiredView(source, R.id.email, "field 'viewEmail'");
    target.viewEmail = (ImageView) finder.castView(view, R.id.email, "field 'viewEmail'");
    view = (View) finder.findRequiredView(source, R.id.message, "field 'viewMessage'");
    target.viewMessage = (ImageView) finder.castView(view, R.id.message, "field 'viewMessage'");
  }

  /**
   * Clears exactly the fields bind sets, so the holder stops holding on to the row's views.
   */
  @Override public void unbind(T target) {
    target.viewHead = null;
    target.viewName = null;
    target.viewDept = null;
    target.viewActionBar = null;
    target.viewPhone = null;
    target.viewEmail = null;
    target.viewMessage = null;
  }
}
