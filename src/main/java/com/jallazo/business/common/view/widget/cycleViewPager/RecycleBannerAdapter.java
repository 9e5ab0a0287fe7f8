/*
 * Maps the pager's page index to an item index by remainder, so the pager can count far past the
 * end of the list. It also keeps a stack of page holders: destroyItem removes a holder's view and
 * pushes the holder, and instantiateItem pops one, or inflates layoutId when the stack is empty,
 * then has the binder fill it for that item. isViewFromObject ties each page view to the holder
 * returned for it.
 */
package com.jallazo.business.common.view.widget.cycleViewPager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of one layout for a looping banner: with more than one item the pager sees a very long
 * run of pages, page p showing item p % size. Page views are reused once they leave the pager.
 */
public class RecycleBannerAdapter extends PagerAdapter {

    /**
     * Number of rounds of the item list in the page run: 5 items give 50000 pages.
     */
    public static final int LOOP = 10000;

    /** One page: its view. */
    public static class BannerViewHolder {
        public final View itemView;

        public BannerViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private final int layoutId;
    private final List<?> items;
    private final InitRecycleViewpager.ItemBinder binder;
    /**
     * Holders whose views have left the pager, waiting to be reused.
     */
    private final List<BannerViewHolder> recycled = new ArrayList<>();

    public RecycleBannerAdapter(int layoutId, List<?> items, InitRecycleViewpager.ItemBinder binder) {
        this.layoutId = layoutId;
        this.items = items;
        this.binder = binder;
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    public int toRealPosition(int position) {
        int size = getRealCount();
        // With no items, every page maps to 0, which avoids a division by zero.
        return size == 0 ? 0 : position % size;
    }

    @Override
    public int getCount() {
        int size = getRealCount();
        // One item or none is not looped: 1 item gives exactly 1 page, which can't be swiped away.
        return size > 1 ? size * LOOP : size;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object instanceof BannerViewHolder && ((BannerViewHolder) object).itemView == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Takes the most recently pooled holder, whose view still shows what it was last bound to,
        // so bindItem should set everything the page displays.
        BannerViewHolder holder = recycled.isEmpty()
                ? new BannerViewHolder(LayoutInflater.from(container.getContext()).inflate(layoutId, container, false))
                : recycled.remove(recycled.size() - 1);
        container.addView(holder.itemView);
        if (binder != null) {
            binder.bindItem(holder, holder.itemView, toRealPosition(position), getRealCount());
        }
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        BannerViewHolder holder = (BannerViewHolder) object;
        container.removeView(holder.itemView);
        recycled.add(holder);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which returns
        // the holders to the pool and binds them again.
        return POSITION_NONE;
    }
}
