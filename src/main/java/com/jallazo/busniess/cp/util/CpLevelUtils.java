/*
 * Maps a CP level to a display name and to a tag background drawable, reading the resources again
 * on every call. Level 1 is the first array entry. The six cpType methods only forward to
 * getLevelName or getLevelBackground.
 */
package com.jallazo.busniess.cp.util;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.jallazo.business.AppContext;
import com.jallazo.wockaihei.R;

/**
 * Names and tag backgrounds of the CP relation levels (cp type = level, 1 based), from the
 * resources cp_level_names / cp_level_backgrounds. Unknown levels give "" and the default tag.
 */
public class CpLevelUtils {

    public static String getLevelName(int level) {
        String[] names = AppContext.getContext().getResources().getStringArray(R.array.cp_level_names);
        // Level 1 reads names[0]. With three names, level 3 gives names[2], and level 0 or 4 gives
        // "".
        if (level <= 0 || level > names.length) {
            return "";
        }
        return names[level - 1];
    }

    public static int getLevelBackground(int level) {
        Resources res = AppContext.getContext().getResources();
        // A TypedArray has to be recycled once read. The finally block does this on both return
        // paths, including the out-of-range one.
        TypedArray backgrounds = res.obtainTypedArray(R.array.cp_level_backgrounds);
        try {
            if (level <= 0 || level > backgrounds.length()) {
                return R.drawable.cp_level_bg_default;
            }
            // If the entry at this index is not a resource reference, getResourceId returns the
            // default tag instead.
            return backgrounds.getResourceId(level - 1, R.drawable.cp_level_bg_default);
        } finally {
            backgrounds.recycle();
        }
    }

    public static String getCpName(int cpType) {
        return getLevelName(cpType);
    }

    public static String getCpTypeName(int cpType) {
        return getLevelName(cpType);
    }

    public static String getTypeText(int cpType) {
        return getLevelName(cpType);
    }

    public static int getCpTagBgRes(int cpType) {
        return getLevelBackground(cpType);
    }

    public static int getTagBackground(int cpType) {
        return getLevelBackground(cpType);
    }

    public static int getTagBgRes(int cpType) {
        return getLevelBackground(cpType);
    }
}
