package com.jallazo.common.adapter;

import android.view.View;

import java.util.List;

/**
 * The main screen's pages: plain views.
 */
public class MainPagerAdapter extends HomePagerAdapter {

    public MainPagerAdapter(List<? extends View> pagers) {
        super(pagers, null);
    }
}
