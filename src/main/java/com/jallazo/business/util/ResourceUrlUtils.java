package com.jallazo.business.util;

/** Resource ids as loadable URIs; see ResourceHelper. */
public class ResourceUrlUtils {

    public static String getResourceUrl(int resId) {
        return ResourceHelper.getResourceUri(resId);
    }
}
