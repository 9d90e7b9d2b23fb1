/*
 * Wires ChatHistoryFragment's msg and retry fields: bind finds each required view by id in source
 * and casts it into the target, failing if either view is absent, and unbind clears both fields.
 */
package com.dalvinia.mobliepm.view.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class ChatHistoryFragment$$ViewBinder<T extends ChatHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_chat_msg, "field 'msg'");
    target.msg = finder.castView(view, R.id.activity_chat_msg, "field 'msg'");
    view = finder.findRequiredView(source, R.id.activity_chat_retry, "field 'retry'");
    target.retry = finder.castView(view, R.id.activity_chat_retry, "field 'retry'");
  }

  @Override public void unbind(T target) {
    target.msg = null;
    target.retry = null;
  }
}
