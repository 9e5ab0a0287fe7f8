/*
 * init rebuilds the whole view tree and fills it from the adapter: an indicator layer under a
 * title layer, wrapped in a HorizontalScrollView unless in adjust mode. It runs on attach, on
 * setAdapter and whenever the adapter reports a change. onLayout then records every title's bounds
 * in positions, hands that list to the indicator and scrolls to the selected title. Page events go
 * straight to the indicator, except onPageSelected, which also switches title states and scrolls
 * again. Adjust mode, spacing and wrap height only take effect at the next init.
 */
package com.jallazo.common.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jallazo.common.view.magicindicator.abs.IPagerNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The usual tab navigator: a row of title views from the adapter with the indicator drawn
 * behind them. In adjust mode the titles share the width; otherwise the row scrolls and keeps
 * the selected title near scrollPivotX of the width.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    /**
     * Null in adjust mode; scrollToSelected takes that as its signal to do nothing.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private LinearLayout indicatorContainer;
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    /**
     * Fraction of the navigator's width where the selected title's centre should land: 0.5 centres
     * it, 0 puts it at the left edge.
     */
    private float scrollPivotX = 0.5f;
    private int itemRightInterval;
    private boolean adjustWrap;
    private int adjustWrapHeight;
    /**
     * Survives init, so rebuilt titles come back with the right one selected; it can be set before
     * any titles exist.
     */
    private int selectedIndex;
    /**
     * One list, cleared and refilled on every layout; the indicator is handed this same instance.
     */
    private final List<PositionData> positions = new ArrayList<>();

    /**
     * Any adapter change throws away every title view and builds new ones.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // The same adapter again returns early, so its observer is not registered twice.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs even for a null adapter, which leaves just the empty containers.
        init();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Read only by init, so set it before attaching or setting the adapter.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /** Space after each title, in px. */
    public void setItemRightInterval(int px) {
        this.itemRightInterval = px;
    }

    /** Titles take their own width and the height set by setmAdjustWapHeight. */
    public void setmAdjustWap(boolean adjustWrap) {
        this.adjustWrap = adjustWrap;
    }

    public void setmAdjustWapHeight(int height) {
        this.adjustWrapHeight = height;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    private void init() {
        // Everything is discarded, including the old indicator and any scroll offset.
        removeAllViews();
        FrameLayout content = new FrameLayout(getContext());
        indicatorContainer = new LinearLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The indicator container is added first so that it draws beneath the titles.
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to at least the viewport width when the titles
            // together are narrower.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // Titles that are not Views are left out of the row.
            if (!(title instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                // Width 0 with a weight shares the row: weights 1, 1 and 2 give a quarter, a
                // quarter and a half.
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, adapter.getTitleWeight(getContext(), i));
            } else {
                // The wrap height applies only when adjustWrap is on and the height is positive;
                // otherwise titles fill the row's height.
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        adjustWrap && adjustWrapHeight > 0 ? adjustWrapHeight : ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The margin follows every title, including the last.
            lp.rightMargin = itemRightInterval;
            titleContainer.addView((View) title, lp);
            if (i == selectedIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        // Fetched after the titles; only an indicator that is a View is shown, though any non-null
        // one still gets page events.
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first init there is nothing to measure.
        if (adapter == null || titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            // Content bounds are set equal to the outer bounds, so MODE_WRAP_CONTENT in
            // LinePagerIndicator spans the same edges as MODE_MATCH_EDGE here.
            data.mContentLeft = data.mLeft;
            data.mContentTop = data.mTop;
            data.mContentRight = data.mRight;
            data.mContentBottom = data.mBottom;
            positions.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
        }
        // Scrolling follows every layout pass, so the selected title stays in view after size
        // changes.
        scrollToSelected();
    }

    private void scrollToSelected() {
        if (scrollView == null || selectedIndex < 0 || selectedIndex >= positions.size()) {
            return;
        }
        PositionData data = positions.get(selectedIndex);
        // Example: title centre 600 px, width 400 and pivot 0.5 give x = 600 - 200 = 400; a
        // negative result, as for the first tabs, is clamped to 0.
        int x = data.horizontalCenter() - (int) (getWidth() * scrollPivotX);
        scrollView.smoothScrollTo(Math.max(0, x), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Before init there are no titles, so only the index is stored and init applies it.
        if (titleContainer == null) {
            selectedIndex = position;
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            // Only the newly and previously selected titles are told; if position equals
            // selectedIndex that title just gets onSelected again.
            if (i == position) {
                title.onSelected(i, count);
            } else if (i == selectedIndex) {
                title.onDeselected(i, count);
            }
        }
        selectedIndex = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollToSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // Goes through the adapter so the registered observer triggers init.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
