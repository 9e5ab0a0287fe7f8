package com.jallazo.business.util;

import com.jallazo.business.AppContext;

/**
 * Resource ids as loadable URIs ("android.resource://package/id"), the form ImageUtils hands to
 * Glide for animated WebP/GIF resources.
 */
public class ResourceHelper {

    public static String getResourceUri(int resId) {
        return "android.resource://" + AppContext.getContext().getPackageName() + "/" + resId;
    }

    public static String getResourceUrl(int resId) {
        return getResourceUri(resId);
    }

    public static String toResourceUri(int resId) {
        return getResourceUri(resId);
    }

    public static String getResUri(int resId) {
        return getResourceUri(resId);
    }

    /** The id itself, for the calls that take a resource id. */
    public static int getResId(int resId) {
        return resId;
    }

    public static int fromDrawableRes(int resId) {
        return resId;
    }
}
