// Stand-in for the Easemob demo user helpers: an avatar is the app's small attachment download
// for the id, loaded with Picasso.
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.dalvinia.mobliepm.common.HttpCommon;
import com.squareup.picasso.Picasso;

public class UserUtils {

    public static class UserAvatar {
        /**
         * The small-image download URL for the id, or null if the id is not a number.
         */
        public static String getDownLoadSmallURI(String id) {
            try {
                return HttpCommon.Attachment.getDownLoadSmallURI(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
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
