/*
 * Gift panel page for the "_diamond_gift" panel type; it reuses all of the base loading, paging
 * and selection logic and only supplies this type key.
 */
package com.jallazo.busniess.gift.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 钻石礼物pager
 * <p>
 */

public class GiftDiamondTabPager extends GiftBaseTabPager implements ViewPager.OnPageChangeListener {
    public GiftDiamondTabPager(Context context, int source) {
        super(context, source);
    }

    public GiftDiamondTabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getGiftPanelType() {
        return "_diamond_gift";
    }
}
