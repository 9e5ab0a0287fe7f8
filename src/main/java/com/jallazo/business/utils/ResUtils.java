/*
 * Fetches a string resource through ResourceUtils, which reads it from the application context.
 */
package com.jallazo.business.utils;

import com.jallazo.business.util.ResourceUtils;

/** Short name of ResourceUtils.getString. */
public class ResUtils {

    public static String getString(int stringRes) {
        return ResourceUtils.getString(stringRes);
    }
}
