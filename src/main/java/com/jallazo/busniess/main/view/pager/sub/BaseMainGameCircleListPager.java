/*
 * Base for the game-circle list pages. It holds the filter options, ids, paging cursor, request
 * flags and host activity that subclasses read and write while loading pages. It also holds a
 * point-id type that selects the ScreenLogTracker used for logging. After a subclass fills its
 * list it calls reportExposure, which waits for the next layout pass so the tracker checks
 * exposure against the rows just laid out.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.gamecircle.bean.GameCircleOptionBean;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.screenlog.ScreenLogTracker;

public class BaseMainGameCircleListPager extends BasePager {
    protected GameCircleOptionBean selectedOption;
    protected GameCircleOptionBean secondOption;
    protected String filterId;
    protected String circleId;
    //分页信息
    protected String cursor = "";
    //是否正在请求
    protected boolean requesting;
    //上次请求时间
    protected long lastRequestTime = 0;
    //首次加载标记
    protected boolean firstLoad = true;
    protected Activity activity;
    protected String pointIdType = "";

    public BaseMainGameCircleListPager(Context context) {
        super(context);
    }

    public BaseMainGameCircleListPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMainGameCircleListPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers a one-shot listener that removes itself on its first callback. Each call therefore
     * causes one exposure check, run after the RecyclerView has laid out the new items.
     */
    public void reportExposure(RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ScreenLogTracker.get(getPointIdType()).checkExposure();
            }
        });
    }

    protected String getPointIdType() {
        return pointIdType;
    }

    protected void setPointIdType(String pointIdType) {
        this.pointIdType = pointIdType;
    }
}
