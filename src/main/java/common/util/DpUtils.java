/*
 * Converts dp to pixels using the screen density, rounded: 10 dp at density 2.75 gives 28 px.
 */
package common.util;

import android.content.Context;

public final class DpUtils {

    private DpUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
