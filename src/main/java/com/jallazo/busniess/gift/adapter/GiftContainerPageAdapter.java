/*
 * Adapts a list of BasePager views for a ViewPager; each page is its own key, added to the
 * container when created and removed when destroyed.
 */
package com.jallazo.busniess.gift.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jallazo.busniess.main.view.pager.BasePager;

import java.util.List;

public class GiftContainerPageAdapter extends PagerAdapter {

    public List<BasePager> pages;

    public GiftContainerPageAdapter(List<BasePager> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so changes
        // to the pages list show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
