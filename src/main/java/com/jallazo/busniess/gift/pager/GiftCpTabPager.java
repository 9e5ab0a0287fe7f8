/*
 * Gift panel page for the "_cp_gift" panel type. For this type the base class keeps the previous
 * selection on new data only while that selection still fits in the list.
 */
package com.jallazo.busniess.gift.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * cp礼物pager
 * <p>
 */

public class GiftCpTabPager extends GiftBaseTabPager implements ViewPager.OnPageChangeListener {
    public GiftCpTabPager(Context context, int source) {
        super(context, source);
    }

    public GiftCpTabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getGiftPanelType() {
        return "_cp_gift";
    }
}
