/*
 * A banner carousel that shows image banners in an auto-scrolling recycled pager with a dot
 * indicator, and hides itself when it has no items. Callers pass a list and a source through
 * setData or setDataWithAutoScroll. Each bound page loads its image and records an exposure; a
 * click hands the bean and source to BannerJumper and records a click. Showing and hiding set the
 * container height together with the view's visibility. The auto-scroll flag from the last data
 * set decides whether later startAutoScroll calls do anything.
 */
package com.jallazo.busniess.banner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jallazo.business.common.view.widget.cycleViewPager.ImageCountView;
import com.jallazo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.jallazo.business.common.view.widget.cycleViewPager.RecycleBannerAdapter;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.jump.BannerJumper;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout {
    private RelativeLayout container;
    private InitRecycleViewpager viewPager;
    private ImageCountView dotIndicator;
    private List<BannerBean> banners = new ArrayList<>();
    private Context context;
    private boolean noAutoScroll;
    private String trackId = "";
    /**
     * Fallback height of 95dp, used until a layout attribute or setBannerHeight supplies another.
     */
    private int defaultHeight = DimenUtils.dp(95);
    private float bannerHeight = defaultHeight;

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyle(context, attrs);
        init(context);
    }

    private void readStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
            // Reads the first attribute of the BannerView styleable as a pixel dimension,
            // defaulting to 95dp.
            bannerHeight = a.getDimension(0, defaultHeight);
            a.recycle();
        }
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_banner_view, this);
        container = (RelativeLayout) findViewById(com.xyz.xyzad.R.id.container);
        viewPager = (InitRecycleViewpager) findViewById(R.id.initRecycleView);
        // Pages advance every 4000 ms.
        viewPager.setAutoscroollTime(4000);
        viewPager.setNeedReAutoScroll(true);
        viewPager.setNeedJudgeOutSideWindow(true);
        dotIndicator = (ImageCountView) findViewById(R.id.im_dian);
        // The view starts hidden, with zero container height, until data arrives.
        setVisibility(false);
        viewPager.setPageChangeListener(new InitRecycleViewpager.PageChangeListener() {
            @Override
            public void onPageChanged(int last, int now) {
                if (dotIndicator != null) {
                    // Moves the dot indicator to the page the pager has just shown.
                    dotIndicator.setSelectOrder(now);
                }
            }
        });
    }

    public void setData(List<BannerBean> banners, String source) {
        setDataWithAutoScroll(banners, source, false);
    }

    public void setDataWithAutoScroll(List<BannerBean> banners, final String source, boolean noAutoScroll) {
        this.noAutoScroll = noAutoScroll;
        // The list is copied into the view's own list, and the binder below reads positions from
        // this copy.
        this.banners.clear();
        this.banners.addAll(banners);
        // An unknown source leaves the previous tracking id in place. Exposure and click tracking
        // below are skipped while the id is empty.
        if (TextUtils.equals("from_main_mine_banner", source)) {
            trackId = "";
        } else if (TextUtils.equals("from_main_room_banner", source)) {
            trackId = "";
        } else if (TextUtils.equals("from_dynamic_stream_banner", source)) {
            trackId = "";
        }
        viewPager.setItems(R.layout.item_banner_view, this.banners, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindItem(RecycleBannerAdapter.BannerViewHolder holder, View itemView, int position, int viewType) {
                // Each item reads its bean by position from the copied list, and the click
                // listener captures that bean and the source.
                final BannerBean bannerBean = BannerView.this.banners.get(position);
                ImageView iv = (ImageView) itemView.findViewById(R.id.iv_icon);
                ImageUtils.loadImageFitCenter(context, iv, bannerBean.getImage());
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BannerJumper.jump(context, bannerBean, source);
                        if (!TextUtils.isEmpty(trackId)) {
                            EventTracker.trackClick(trackId, bannerBean.getId());
                        }
                    }
                });
                iv.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning true consumes long presses so they trigger nothing else.
                        return true;
                    }
                });
                // An exposure is recorded every time the item is bound, so rebinding while
                // scrolling records it again.
                if (!TextUtils.isEmpty(trackId)) {
                    EventTracker.trackExpose(trackId, bannerBean.getId());
                }
            }
        });
        // A non-empty list shows the view and starts scrolling unless this data set disabled it.
        // An empty list stops scrolling and hides the view.
        if (this.banners.size() > 0) {
            setVisibility(true);
            if (!this.noAutoScroll) {
                viewPager.startAutoScroll();
            }
        } else {
            viewPager.stopAutoScroll();
            setVisibility(false);
        }
    }

    public void startAutoScroll() {
        // Does nothing when the carousel is empty or when the last data set disabled auto-scroll.
        if (banners.size() > 0 && !noAutoScroll) {
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    /**
     * Overloads View.setVisibility with a flag. The container height becomes bannerHeight when
     * showing and 0 when hiding, so a height set through setBannerHeight only takes effect on the
     * next show.
     */
    public void setVisibility(boolean isVisible) {
        if (isVisible) {
            container.getLayoutParams().height = (int) bannerHeight;
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            container.getLayoutParams().height = 0;
        }
    }

    public void setBannerHeight(int height) {
        bannerHeight = height;
    }

    public void setCornerSize(float cornerSize) {
        // The corners change only when the inflated container is a RoundCornerRelativeLayout;
        // otherwise the call does nothing.
        if (container instanceof RoundCornerRelativeLayout) {
            ((RoundCornerRelativeLayout) container).setCornerSize(cornerSize);
        }
    }

    public void updateDots(int enable, int disable) {
        // Changes the indicator images held by the pager itself, not those of the dotIndicator
        // field.
        viewPager.getIvDian().update(enable, disable);
    }
}
