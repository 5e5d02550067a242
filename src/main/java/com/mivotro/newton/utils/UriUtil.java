package com.mivotro.newton.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

/**
 * 说明：UriUtil
 */
public final class UriUtil {

    private UriUtil() {

    }

    /**
     * 获取资源的URI
     */
    public static Uri fromRes(Context context, int resId) {
        Uri uri = null;
        // Returns null for a null context or an id that is not positive.
        if (context != null && resId > 0) {
            Resources res = context.getResources();
            uri = Uri.parse(new StringBuilder()
                    .append(ContentResolver.SCHEME_ANDROID_RESOURCE).append("://")
                    .append(res.getResourcePackageName(resId)).append('/')
                    .append(res.getResourceTypeName(resId)).append('/')
                    .append(res.getResourceEntryName(resId))
                    .toString());
        }
        return uri;
    }
}
