/*
 * Shows a list of recommended rooms loaded page by page through MainRoomApi.requestRecommendRooms,
 * with this pager as the callback. The constructor stores the type id, inflates the layout, and
 * builds the recycler view, adapter and listeners. Pull-to-refresh is turned off, so a fresh first
 * page is requested only from onShow, while load-more comes from the adapter callback or the
 * recycler view. onSuccess and onError clear the loading flag and update the list, footer, empty
 * view and the adapter's loading-more state, sharing cursor and lastRequestTime with loadData.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DisplayUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.main.adapter.MainGameRoomAdapter;
import com.jallazo.busniess.main.adapter.VLeftDividerItemDecoration;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.main.listener.Callback;
import com.jallazo.busniess.screenlog.LogBaseEntity;
import com.jallazo.busniess.screenlog.ScreenLogTracker;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class MainGameRoomListPager extends BaseMainRoomListPager implements MainRoomApi.RecommendRoomCallback {

    private XRecyclerView recyclerView;
    protected RecycleEmptyView emptyView;
    private LinearLayoutManager layoutManager;
    private MainGameRoomAdapter adapter;
    private List<MainCPRoomBean> roomList = new ArrayList<>();
    private Activity activity3;

    public MainGameRoomListPager(FragmentActivity activity, String value) {
        super(activity);
        // extraId must be set before attachActivity, because initRoot builds the adapter with its
        // current value.
        this.extraId = value;
        attachActivity(activity);
        // The layout params are read only after attachActivity, because emptyView is looked up
        // inside initRoot.
        RelativeLayout.LayoutParams emptyLp = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        setPointIdType("");
        recyclerView.setPullRefreshEnabled(false);
        //空页面向上偏移
        emptyLp.topMargin = -DisplayUtils.dpToPx(230);
    }

    public void setRecommendType(String value) {
        this.extraId = value;
        // The adapter exists only once construction has run. After that, a new type is passed on
        // so the adapter matches the requests loadData makes.
        if (adapter != null) {
            adapter.setType(extraId);
        }
    }

    public void setFamilyGroupId(String value) {
        this.familyGroupId = value;
    }

    private void attachActivity(FragmentActivity activity) {
        this.activity3 = activity;
        inflate(activity, R.layout.main_game_list_pager, this);
        initRoot();
    }

    private void initRoot() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.recyclerView_empty);
        //设置空页面的图标
        emptyView.setEmptyImageResource(R.drawable.main_empty_icon);
        layoutManager = new LinearLayoutManager(activity3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VLeftDividerItemDecoration(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(10)));
        adapter = new MainGameRoomAdapter(activity3, roomList,extraId);
        // Load-more can be triggered both by this adapter callback and by the XRecyclerView
        // listener below. While a request is pending, loadData's loading flag drops the second
        // trigger.
        adapter.setLoadMoreListener(new Callback() {
            @Override
            public void run() {
                loadData(true);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setFootViewText("", "");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(R.color.color_999999));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state changes are forwarded to the ScreenLogTracker registered under this
                // pager's point id type.
                ScreenLogTracker.get(getPointIdType()).onScrollStateChanged(newState);
            }
        });
        emptyView.setEmptyText("");
        emptyView.setEmptyTextColor(ResourceUtils.getColor(R.color.color_C8CACC));
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        // After the first show, a new first page is requested only if at least 300000 ms (five
        // minutes) have passed since the last request. For example, returning after two minutes
        // keeps the current list as it is.
        if (firstLoad == false) {
            if (System.currentTimeMillis() - lastRequestTime >= 300000L) {
                loadData(false);
            }
        } else {
            firstLoad = false;
            loadData(false);
        }
        EventTracker.track("");
        EventTracker.track("");
    }

    @Override
    public void onHidden(boolean isFirst) {
        super.onHidden(isFirst);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.reset();
    }

    /**
     * 刷新列表
     *
     * @param loadMore 是否是加载更多
     */
    private void loadData(boolean loadMore) {
        // Requests are skipped while one is pending or within 10 ms of the last one. A call that
        // is not a load-more resets the cursor to empty, which onSuccess later reads to tell a
        // refresh from a load-more.
        if ((System.currentTimeMillis() - lastRequestTime >= 10) && !loading) {
            if (!loadMore) {
                cursor = "";
            }
            lastRequestTime = System.currentTimeMillis();
            loading = true;
            // familyGroupId is passed as the third argument when extraId is empty and as the fifth
            // argument otherwise, with empty strings filling the other slots.
            if(TextUtils.equals("", extraId)){
                MainRoomApi.requestRecommendRooms(this.cursor, extraId, familyGroupId,"","",this);
            } else {
                MainRoomApi.requestRecommendRooms(this.cursor, extraId, "","",familyGroupId, this);
            }
        }
    }

    @Override
    public void onSuccess(List<MainCPRoomBean> resultList, String curpageid, String respBatchId, String batchPgNum) {
        loading = false;
        // An empty cursor means the response answers a first-page request, so the old rooms are
        // cleared and the footer is reset. Otherwise, an empty page that arrives while rooms are
        // already shown marks the end of the list.
        if (TextUtils.isEmpty(cursor)) {
            recyclerView.refreshComplete();
            roomList.clear();
            recyclerView.setNoMore(false);
        } else {
            recyclerView.loadMoreComplete();
            if (roomList.size() > 0 && resultList.size() == 0) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        }
        // Each room gets a log entity with the batch ids and its 1-based position within this
        // page; for example, the first room of every page gets batch index "1".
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
        roomList.addAll(resultList);
        adapter.notifyDataSetChanged();
        // The cursor is replaced only after the refresh or load-more check above, because that
        // check needs the cursor that was sent with the request.
        this.cursor = curpageid;
        if (roomList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        reportExposure(recyclerView);
        // The adapter's loading-more flag is cleared here on success, just as in onError on
        // failure.
        adapter.setLoadingMore(false);
    }

    @Override
    public void onError(String errorMsg) {
        loading = false;
        // Both indicators are stopped because the failed request may have been a refresh or a
        // load-more. The rooms and cursor are kept, so the next load-more asks for the same page
        // again.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        adapter.setLoadingMore(false);
        if (!TextUtils.isEmpty(errorMsg)) {
            MessageToast.showMessage(errorMsg);
        }
        if (roomList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
