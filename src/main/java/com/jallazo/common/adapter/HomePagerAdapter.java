/*
 * Serves a list of already-built views to a ViewPager, using each view itself as the page key. The
 * list keeps the views: destroyItem only detaches them, so instantiateItem can attach the same
 * view again.
 */
package com.jallazo.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages that are plain views, with a title each.
 */
public class HomePagerAdapter extends PagerAdapter {

    private final List<? extends View> pagers;
    private final List<String> titles;

    public HomePagerAdapter(List<? extends View> pagers, List<String> titles) {
        this.pagers = pagers;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pagers == null ? 0 : pagers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pagers.get(position);
        // A view can have only one parent, and addView throws while it still has one, so a page
        // still held by another container is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // After notifyDataSetChanged, a view gone from the list reports POSITION_NONE so the pager
        // drops it, and a kept view reports its new index.
        int index = pagers.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list, or one shorter than the pages, the page gets a null title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
