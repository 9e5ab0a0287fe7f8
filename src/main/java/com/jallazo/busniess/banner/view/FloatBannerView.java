/*
 * Shows a list of BannerBean items in an auto-scrolling pager with a dot counter, and hides the
 * whole view whenever there is nothing to show. setBanners copies the caller's list into this
 * view's own list, binds each page to an image and a click handler, and starts or stops scrolling
 * based on the count. The page-change listener set up in initView then tracks the current
 * position, moves the dot and reports each banner id once until the view is detached. Clicks go
 * through onBannerClick, which ignores taps while the drag flag is set, attaches the family id
 * when one is given, then jumps and reports.
 */
package com.jallazo.busniess.banner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallazo.business.common.view.widget.cycleViewPager.ImageCountView;
import com.jallazo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.jallazo.business.common.view.widget.cycleViewPager.RecycleBannerAdapter;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.jump.BannerJumper;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能说明: 悬浮Banner，支持轮播
 */
public class FloatBannerView extends LinearLayout {
    private Context context;
    private InitRecycleViewpager bannerViewPager;
    private ImageCountView dotCounter;

    /**
     * This is the list the view owns; setBanners clears and refills it, so the page binder, the
     * page listener and onBannerClick all index into this list rather than the caller's.
     */
    private List<BannerBean> banners = new ArrayList<>();
    private String statSource;
    /**
     * Keys are banner ids; only the presence of a key is checked and the stored value is never
     * read.
     */
    private HashMap<String, Boolean> reportedIds = new HashMap<>();
    /**
     * This is the last position delivered by the page listener; setBanners does not reset it, so
     * getCurBanner range-checks it against the current list.
     */
    private int curPosition;

    /**
     * When true, onBannerClick ignores taps; it is set from outside through setIsDrag.
     */
    private boolean isDrag;
    private String familyId;
    public FloatBannerView(Context context) {
        super(context);
        initView(context);
    }

    public FloatBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View rootView = inflate(context, R.layout.float_banner_view, this);
        bannerViewPager = rootView.findViewById(R.id.initRecycleView);
        bannerViewPager.setAutoscroollTime(4000);
        bannerViewPager.setNeedReAutoScroll(true);
        bannerViewPager.setNeedJudgeOutSideWindow(true);
        bannerViewPager.setDisableTouch(false);

        dotCounter = findViewById(R.id.im_dian);
        dotCounter.setDotDrawables(R.drawable.banner_dot_selected, R.drawable.banner_dot_unselected);
        // The view stays hidden until setBanners receives a non-empty list.
        setVisibility(GONE);
        bannerViewPager.setPageChangeListener(new InitRecycleViewpager.PageChangeListener() {
            @Override
            public void onPageChanged(int lastPosition, int curPosition) {
                // The position is stored so that getCurBanner can return the banner on screen.
                FloatBannerView.this.curPosition = curPosition;
                if (dotCounter != null) {
                    dotCounter.setSelectOrder(curPosition);
                }

                // Positions outside 0..size-1 are ignored; with 2 banners, a position of 2 or -1
                // neither reports nor throws.
                if (curPosition >= 0 && curPosition < banners.size()) {
                      if (!reportedIds.containsKey(banners.get(curPosition).getId())) {
                        // 上报
                        EventTracker.reportBannerShow(statSource, banners.get(curPosition).getId());
                        reportedIds.put(banners.get(curPosition).getId(), true);
                    }
                }
            }
        });
    }

    public void setBanners(List<BannerBean> banners, String statSource) {
        // A null list only hides the view; the earlier banners, pager items and scrolling state
        // are left as they were.
        if (banners == null) {
            setVisibility(GONE);
            return;
        }
        this.banners.clear();
        this.banners.addAll(banners);
        this.statSource = statSource;

        // The first page is reported as shown as soon as a non-empty list is set.
        if (banners.size() > 0) {
            BannerBean bean = this.banners.get(0);
            EventTracker.reportBannerShow(statSource, bean.getId());
        }

        bannerViewPager.setItems(R.layout.float_banner_item, this.banners, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindItem(RecycleBannerAdapter.BannerViewHolder holder, View view, int position, int itemViewType) {
                // The click listener captures the bound position, so onBannerClick looks up the
                // banner again and range-checks it when the tap happens.
                if (position >= 0 && position < FloatBannerView.this.banners.size()) {
                    BannerBean bean = FloatBannerView.this.banners.get(position);
                    ImageView iv = view.findViewById(R.id.iv_icon);
                    ImageLoader.loadImageFitCenter(context, iv, bean.getImage());
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBannerClick(position);
                        }
                    });
                }
            }
        });


        // The counter gets one dot per banner and starts on the first dot; the pager's own dot
        // view is hidden so that only this counter is visible.
        dotCounter.setCountNum(this.banners.size());
        dotCounter.setSelectOrder(0);
        bannerViewPager.getIvDian().setVisibility(View.GONE);
        if (this.banners.size() > 0) {
            setVisibility(VISIBLE);
            // A single banner shows no dots; for example, 1 banner hides the counter, while 2
            // banners show two dots.
            if(this.banners.size()>1){
                dotCounter.setVisibility(VISIBLE);
            }else{
                dotCounter.setVisibility(GONE);
            }
            bannerViewPager.startAutoScroll();
        } else {
            // An empty list stops scrolling and hides both the view and the dots.
            bannerViewPager.stopAutoScroll();
            setVisibility(GONE);
            dotCounter.setVisibility(GONE);
        }
    }

    private void onBannerClick(int position) {
        // The drag flag and the ClickUtils throttle are checked before anything else, so a
        // rejected tap neither changes the bean nor sends a report.
        if (isDrag)
            return;
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (position >= 0 && position < banners.size()) {
            BannerBean bean = banners.get(position);
            // The bean's URL values are overwritten on every click: null when there is no family
            // id, otherwise "&familyid=42" for a family id of 42. BannerJumper then receives the
            // updated bean.
            if(TextUtils.isEmpty(familyId)){
                bean.setUrlValues(null);
            }else {
                bean.setUrlValues("&familyid=" + familyId);
            }

            BannerJumper.jump(getContext(), bean, "");

            EventTracker.reportBannerClick(statSource, bean.getId());
        }
    }

    /**
     * Returns null when the last page position lies outside the current list, for example after an
     * empty list has been set.
     */
    public BannerBean getCurBanner(){
        if(curPosition>=0&&curPosition<banners.size()){
            return banners.get(curPosition);
        }
        return null;
    }

    public void startAutoScroll() {
        // Nothing happens for an empty list, so a hidden view does not start scrolling.
        if (banners.size() > 0) {
            bannerViewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        bannerViewPager.stopAutoScroll();
    }

    public void setDotImages(int lightRes, int shadowRes) {
        dotCounter.setDotDrawables(lightRes, shadowRes);
        // Besides changing the drawables, this also hands this counter to the pager through
        // setIvDian.
        bannerViewPager.setIvDian(dotCounter);
    }

    public void setIsDrag(boolean isDrag) {
        this.isDrag = isDrag;
    }

    public void setFamilyId(String rid) {
        familyId = rid;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清空上报记录，以便重新上报
        reportedIds.clear();
    }
}
