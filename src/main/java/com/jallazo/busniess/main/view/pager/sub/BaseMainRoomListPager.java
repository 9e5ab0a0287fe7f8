/*
 * Base for the room list pages. It keeps the paging cursor, a loading flag, request timestamps,
 * the host activity, group and extra ids, and the point-id type that subclasses use when
 * requesting and logging rooms. Subclasses call reportExposure after updating their list, so
 * ScreenLogTracker checks exposure once the RecyclerView has laid out the new rows.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.screenlog.ScreenLogTracker;

import java.util.ArrayList;

public class BaseMainRoomListPager extends BasePager {
    /**
     * 第一页且有banner数据时，在此位置插入banner
     */
    public static int bannerPosition = 6;
    //上次请求时间
    protected long lastRequestTime = 0;
    protected long lastLoadTime = 0;
    //首次加载标记
    protected boolean firstLoad = true;
    //是否正在请求
    protected boolean loading;
    protected FragmentActivity activity;
    //分页信息
    protected String cursor = "";

    protected String familyGroupId;

    protected String extraId;
    protected String pointIdType = "";
    protected ArrayList<String> pendingIds = new ArrayList<>();


    public BaseMainRoomListPager(Context context) {
        super(context);
    }

    public BaseMainRoomListPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMainRoomListPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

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
