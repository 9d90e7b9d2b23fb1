// Stand-in for the Easemob demo user helpers: avatar URLs are the app's small attachment download
// URL for the id (HttpCommon.Attachment.getDownLoadSmallURI, looked up by reflection so that
// this library does not depend on the app at compile time), loaded with Picasso.
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class UserUtils {

    public static class UserAvatar {
        /**
         * The small-image download URL for the id, or null if the id is not a number.
         */
        public static String getDownLoadSmallURI(String id) {
            try {
                return (String) Class.forName("com.dalvinia.mobliepm.common.HttpCommon$Attachment")
                        .getMethod("getDownLoadSmallURI", int.class)
                        .invoke(null, Integer.parseInt(id.trim()));
            } catch (Exception e) {
                Log.w("UserUtils", "no avatar url for " + id + ": " + e);
                return null;
            }
        }
    }

    public static void setUserAvatar(Context context, String userId, ImageView imageView) {
        String url = UserAvatar.getDownLoadSmallURI(userId);
        if (url != null) {
            Picasso.with(context).load(url).into(imageView);
        }
    }
}
