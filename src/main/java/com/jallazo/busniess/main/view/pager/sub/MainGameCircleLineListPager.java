/*
 * Shows a paged list of game-circle posts fetched through GameCircleApi.fetchPage, with this pager
 * as the callback. loadData starts a request either from scratch, with an empty cursor, or from
 * the cursor saved by the last response. onPagesLoaded and onFailure then clear the requesting
 * flag, update the list, footer and empty view, and post a delayed handler message while the page
 * is selected. The inherited fields cursor, requesting and lastRequestTime tie these steps
 * together, and onHidden and onPause drop any pending handler message.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.gamecircle.api.GameCircleApi;
import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.busniess.main.adapter.MainGameCircleLineAdapter;
import com.jallazo.busniess.screenlog.LogBaseEntity;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.List;

public class MainGameCircleLineListPager extends BaseMainGameCircleListPager implements GameCircleApi.DataPageCallback {

    private XRecyclerView recyclerView;
    protected RecycleEmptyView emptyView;
    private MainGameCircleLineAdapter adapter;
    private List<GameCircleDataBean> dataList;
    private Activity activity2;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        // After the first show, a new request is made only when at least 300000 ms (five minutes)
        // have passed since the last one; otherwise only the remaining wait is scheduled. For
        // example, 120000 ms after a request, a message is posted to arrive 180000 ms later.
        if (!firstLoad) {
            long ds = System.currentTimeMillis() - lastRequestTime;
            if (ds >= 300000L) {
                loadData(false);
            } else {
                // Earlier pending messages are cleared so that only one delayed message is queued
                // at a time.
                handler.removeCallbacksAndMessages(null);
                long delay = System.currentTimeMillis() - lastRequestTime;
                if (delay > 0 && delay < 300000L) {
                    handler.sendEmptyMessageDelayed(0, 300000L - delay);
                } else {
                    // When the elapsed time is zero or negative, for example after a clock change,
                    // the full 300000 ms delay is used.
                    handler.sendEmptyMessageDelayed(0, 300000L);
                }
            }
        } else {
            firstLoad = false;
            loadData(false);
        }
    }

    @Override
    public void onHidden(boolean isFirst) {
        super.onHidden(isFirst);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.reset();
    }

    @Override
    public void onResume() {
        recyclerView.reset();
    }

    /**
     * 刷新列表
     *
     * @param loadMore 是否是加载更多
     */
    private void loadData(boolean loadMore) {
        // Requests are skipped while one is in flight or within 10 ms of the previous one, which
        // absorbs repeated triggers such as a refresh and a load-more arriving together.
        if ((System.currentTimeMillis() - lastRequestTime >= 10) && !requesting) {
            if (!loadMore) {
                // An empty cursor marks a fresh first page. onPagesLoaded checks this same field
                // to decide between replacing and appending, so the cursor must stay unchanged
                // until the response arrives.
                cursor = "";
            }
            lastRequestTime = System.currentTimeMillis();
            handler.removeCallbacksAndMessages(null);
            requesting = true;
            // When the host is FamilyDetailsActivity, that screen's group id is copied into
            // filterId before the request.
            if (activity2 instanceof FamilyDetailsActivity) {
                this.filterId = ((FamilyDetailsActivity) activity2).getGroupId2();
            }
            // Options that are not selected are sent as empty strings rather than null.
            String chatsubtype2 = "";
            if (selectedOption != null) {
                chatsubtype2 = selectedOption.getId();
            }
            String chatsubtype3 = "";
            if (secondOption != null) {
                chatsubtype3 = secondOption.getId();
            }
            GameCircleApi.fetchPage(cursor, "", circleId, chatsubtype2, chatsubtype3, this);
        }
    }

    @Override
    public void onPagesLoaded(List<GameCircleDataBean> resultList, String curpageid, String respBatchId, String batchPgNum) {
        requesting = false;
        // An empty cursor means this response answers a refresh, so old items are dropped and the
        // footer is reset.
        if (TextUtils.isEmpty(cursor)) {
            recyclerView.refreshComplete();
            dataList.clear();
            recyclerView.setNoMore(false);
        } else {
            recyclerView.loadMoreComplete();
            // A load-more that returns nothing while items are already shown marks the end of the
            // list. An empty first page leaves noMore false and shows the empty view instead.
            if (dataList.size() > 0 && resultList.size() == 0) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        }
        // Each item gets a log entity carrying the batch ids and its 1-based position within this
        // page. For example, the third item gets batch index "3", and positions restart at 1 on
        // every page.
        for (int i = 0; i < resultList.size(); i++) {
            LogBaseEntity baseEntity = new LogBaseEntity();
            baseEntity.setPointIdType(getPointIdType());
            baseEntity.setId(resultList.get(i).getId());
            baseEntity.setAccid(resultList.get(i).getAccid());
            baseEntity.setRespbatchid(respBatchId);
            baseEntity.setBatchpgnum(batchPgNum);
            baseEntity.setBatchidx(String.valueOf(i + 1));
            resultList.get(i).setLogBaseEntity(baseEntity);
        }
        dataList.addAll(resultList);
        adapter.notifyDataSetChanged();
        // The cursor is replaced only after the refresh or load-more decision above, because that
        // decision reads the cursor that was sent with the request.
        cursor = curpageid;
        if (dataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        //页面选中时，延时定时刷新列表
        if (selected) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 300000L);
        }

        reportExposure(recyclerView);
    }

    @Override
    public void onFailure(String msg) {
        // Both indicators are stopped because the failed request may have been either kind. The
        // list and cursor are kept, so a later load-more asks for the same page again.
        requesting = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(msg)) {
            MessageToast.showMessage(msg);
        }
        if (dataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        //页面选中时，延时定时刷新列表
        if (selected) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 300000L);
        }
    }

    protected MainGameCircleLineListPager() {
        super(null);
    }
}
