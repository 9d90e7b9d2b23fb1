/*
 * Wires the comment row holder to its item view. bind finds the title and comment views by id
 * inside the row view passed as source and casts them into the holder's fields, and unbind sets
 * both back to null.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;

public class SealNextActivity$RecyclerViewAdapter$CommentHolder$$ViewBinder
        <T extends com.dalvinia.mobliepm.view.timeschedule.seal.SealNextActivity.RecyclerViewAdapter.CommentHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        target.mTitleView = (TextView) finder.castView(view, R.id.title, "field 'mTitleView'");
        // The comment field gets its hint and text watcher in the holder's constructor, which is
        // why bind must run there first.
        view = finder.findRequiredView(source, R.id.comment, "field 'mCommentView'");
        target.mCommentView =
                (EditText) finder.castView(view, R.id.comment, "field 'mCommentView'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleView = null;
        target.mCommentView = null;
    }
}
