/*
 * Turns a LayoutParams size into a MeasureSpec for measuring a view by hand. Each of the two
 * LayoutParams constants is checked first and gets size 0 in UNSPECIFIED mode; any other value is
 * taken as a pixel size and measured EXACTLY.
 */
package com.jallazo.business.util;

import android.view.View;
import android.view.ViewGroup;

/** MeasureSpec of a LayoutParams size: WRAP_CONTENT as UNSPECIFIED, MATCH_PARENT/fixed as EXACTLY. */
public class MeasureSpecUtils {

    public static int makeMeasureSpec(int size) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
