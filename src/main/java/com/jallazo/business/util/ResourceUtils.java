package com.jallazo.business.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.jallazo.business.AppContext;

/**
 * Reads resources of the application context, and parses colour strings. A colour string that
 * cannot be parsed (blank included) falls back to the given default, then to FALLBACK_COLOR.
 */
public class ResourceUtils {

    /** Used when neither the colour nor its default can be parsed. */
    public static final int FALLBACK_COLOR = Color.GRAY;

    private static Context context() {
        return AppContext.getContext();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(context(), colorRes);
    }

    public static int getColor(String color) {
        return parseColor(color);
    }

    /** The colour resource with this name in the app package; FALLBACK_COLOR when there is none. */
    public static int getColorByName(String name) {
        if (TextUtils.isEmpty(name)) return FALLBACK_COLOR;
        Context c = context();
        int id = c.getResources().getIdentifier(name, "color", c.getPackageName());
        return id != 0 ? getColor(id) : parseColor(name);
    }

    public static int parseColor(String color) {
        return parseColor(color, null);
    }

    public static int parseColor(String color, String defColor) {
        Integer c = tryParse(color);
        if (c == null) c = tryParse(defColor);
        return c != null ? c : FALLBACK_COLOR;
    }

    private static Integer tryParse(String color) {
        if (TextUtils.isEmpty(color)) return null;
        String s = color.trim();
        if (!s.startsWith("#")) s = "#" + s;
        try {
            return Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String getString(int stringRes) {
        return context().getString(stringRes);
    }

    public static String getString(int stringRes, Object... args) {
        return context().getString(stringRes, args);
    }

    public static String formatString(int stringRes, Object... args) {
        return getString(stringRes, args);
    }

    public static String getFormattedString(int stringRes, Object... args) {
        return getString(stringRes, args);
    }

    public static String getFormatted(int stringRes, Object... args) {
        return getString(stringRes, args);
    }

    public static String getFormatString(int stringRes, Object... args) {
        return getString(stringRes, args);
    }

    public static String[] getStringArray(int arrayRes) {
        return context().getResources().getStringArray(arrayRes);
    }

    /**
     * The resource ids of a typed array (e.g. an array of drawables); plain integers where the
     * items are integers.
     */
    public static int[] getIntArray(int arrayRes) {
        Resources res = context().getResources();
        android.content.res.TypedArray ta = res.obtainTypedArray(arrayRes);
        int[] ids = new int[ta.length()];
        for (int i = 0; i < ids.length; i++) {
            int id = ta.getResourceId(i, 0);
            ids[i] = id != 0 ? id : ta.getInt(i, 0);
        }
        ta.recycle();
        return ids;
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(context(), drawableRes);
    }

    public static Drawable bitmapToDrawable(Resources res, Bitmap bitmap) {
        return new BitmapDrawable(res, bitmap);
    }

    public static Drawable createDrawable(Resources res, Bitmap bitmap) {
        return bitmapToDrawable(res, bitmap);
    }
}
