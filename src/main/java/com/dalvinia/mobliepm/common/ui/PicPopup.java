/*
 * Bottom popup offering take photo, pick local image and cancel. builder creates a
 * PicPopupBuilder, which inflates the popup at once, and keeps it in the static mBuilder; the
 * caller then sets an OnResult and calls show. Each button dismisses the popup, calls the matching
 * OnResult method if one is set, and clears mBuilder. The Context must be an Activity, since both
 * DrawContent and show cast it.
 */
package com.dalvinia.mobliepm.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalvinia.mobliepm.R;

public class PicPopup {

    public interface OnResult {
        void onPhotograph();

        void onLocal();

        void onCancel();
    }

    public static class PicPopupBuilder {
        PicPopup mPopup;

        /**
         * Building the popup here means inflation happens inside builder, before any listener is
         * set.
         */
        public PicPopupBuilder(Context context) {
            mPopup = new PicPopup(context);
        }

        public PicPopupBuilder setOnResultListener(OnResult onResult) {
            mPopup.setOnResultListener(onResult);
            return this;
        }

        public void show() {
            mPopup.show();
        }
    }

    /**
     * Holds the last builder, and through it the popup and its Context, until the popup is
     * dismissed.
     */
    private static PicPopupBuilder mBuilder;

    protected PopupWindow mPopupWindow = null;
    protected Context mContext = null;

    private LayoutInflater mLayoutInflater;
    private OnResult onResult;


    View.OnClickListener onPhotograph = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismissing first means the popup is already gone when the callback runs.
            mPopupWindow.dismiss();
            if (onResult != null)
                onResult.onPhotograph();
            mBuilder = null;
        }
    };

    View.OnClickListener onLocal = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPopupWindow.dismiss();
            if (onResult != null)
                onResult.onLocal();
            mBuilder = null;
        }
    };

    View.OnClickListener onCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPopupWindow.dismiss();
            if (onResult != null)
                onResult.onCancel();
            mBuilder = null;
        }
    };

    private PicPopup(Context context) {

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        DrawContent();
    }

    private void setOnResultListener(OnResult onResult) {
        this.onResult = onResult;
    }

    private void DrawContent() {
        // The decor root is passed only so the layout's size parameters resolve against it;
        // attachToRoot is false, so nothing is added to it.
        View rootview = mLayoutInflater.inflate(R.layout.menu_take_photo, (ViewGroup) ((Activity) mContext).getWindow().getDecorView().getRootView(), false);
        rootview.findViewById(R.id.menu_take_photo_take).setOnClickListener(onPhotograph);
        rootview.findViewById(R.id.menu_take_photo_local).setOnClickListener(onLocal);
        rootview.findViewById(R.id.menu_take_photo_cancel).setOnClickListener(onCancel);
        mPopupWindow = new PopupWindow(rootview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outsideTouchable, lets a touch
        // outside dismiss the popup. That dismissal runs none of the button handlers, so onCancel
        // is not called; the dismiss listener clears mBuilder.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The identity check keeps an older popup's dismissal from clearing a newer
                // builder. For example, if builder(A) and then builder(B) are called before A
                // closes, A's dismissal leaves mBuilder pointing at B.
                if (mBuilder != null && mBuilder.mPopup == PicPopup.this)
                    mBuilder = null;
            }
        });
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    public static PicPopupBuilder builder(Context context) {
        mBuilder = new PicPopupBuilder(context);
        return mBuilder;
    }

    public void show() {
        Activity activity = (Activity) mContext;
        // The animation style is set before showAtLocation so that it applies to this showing.
        mPopupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
        // Gravity.BOTTOM with zero offsets pins the full-width popup to the bottom of the activity
        // window.
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


}
