/*
 * Passes the picker pagers and tab titles unchanged to HomePagerAdapter; the bound only restricts
 * the list to BasePickerPager subclasses.
 */
package com.jallazo.common.imagepicker.view.adapter;

import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.imagepicker.view.pager.BasePickerPager;

import java.util.List;

/**
 * The picker's tabs (pictures, videos) as pages.
 */
public class PickerPagerAdapter extends HomePagerAdapter {

    public PickerPagerAdapter(List<? extends BasePickerPager> pagers, List<String> titles) {
        super(pagers, titles);
    }
}
