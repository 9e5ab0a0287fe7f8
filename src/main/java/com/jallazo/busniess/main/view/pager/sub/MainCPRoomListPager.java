/*
 * Shows recommended CP rooms in a two-column grid, paging them by cursor from MainRoomApi. onShow
 * triggers the first load and later reloads once five minutes have passed. loadRooms drops
 * overlapping calls and sends the request. onSuccess and onError clear the loading flag, merge the
 * page into the rooms list, set the footer and empty view, and add a banner row to a first page
 * when banners exist. The rooms list belongs to this pager and is handed to the adapter, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.StatusBarUtil;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.main.adapter.MainCPRoomAdapter;
import com.jallazo.busniess.main.adapter.MainCpRoomItemDecoration;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.main.listener.Callback;
import com.jallazo.busniess.main.view.match.MatchDialog;
import com.jallazo.busniess.screenlog.LogBaseEntity;
import com.jallazo.busniess.screenlog.ScreenLogTracker;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CP房间列表
 */
public class MainCPRoomListPager extends BaseMainRoomListPager implements View.OnClickListener, MainRoomApi.RecommendRoomCallback {

    //空数据视图
    protected RecycleEmptyView emptyView;

    private XRecyclerView recyclerView;
    private List<MainCPRoomBean> rooms;
    //banner显示
    private List<BannerBean> banners;
    private String recommendType;//房间类型
    private MainCPRoomAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private MainCpRoomItemDecoration itemDecoration;


    /**
     * inflateLayout has to run before emptyView's layout params are read, because it is what looks
     * up emptyView. The negative 230dp top margin then lifts the empty view upward.
     */
    public MainCPRoomListPager(FragmentActivity activity, String recommendType) {
        super(activity);
        rooms = new ArrayList<>();
        banners = new ArrayList<>();
        this.recommendType = recommendType;
        inflateLayout(activity);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        setPointIdType("family_detail_cp");
        recyclerView.setPullRefreshEnabled(false);
        //空视图上移
        layoutParams.topMargin = -DimenUtils.dp2px(230);
    }

    private void inflateLayout(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.main_cp_list_pager, this);
        initRoot();
    }

    /**
     * 设置推荐列表type标识
     */
    public void setRecommendType(String recommendType) {
        // The null check covers a call made before initRoot has built the adapter; in that case
        // only the field is kept and the adapter receives it through its constructor.
        this.recommendType = recommendType;
        if (adapter != null) {
            adapter.setSource(recommendType);
        }
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    private void initRoot() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setEmptyImageResource(com.m7.imkfsdk.R.drawable.main_empty_icon);
        gridLayoutManager = new GridLayoutManager(activity, 2);
        // Each room takes one of the two spans, so rooms sit two per row; the only full-width case
        // is view type 1 below.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    //banner占满一行
                    case 1:
                        return 2;

                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        itemDecoration = new MainCpRoomItemDecoration(DimenUtils.dp2px(16), DimenUtils.dp2px(10), DimenUtils.dp2px(0), 3);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MainCPRoomAdapter(activity, rooms, recommendType);
        // The adapter's load-more callback and the XRecyclerView's onLoadMore both request the
        // next page. Duplicate triggers are dropped by the loading flag and the 10 ms check in
        // loadRooms.
        adapter.setLoadMoreListener(new Callback() {
            @Override
            public void run() {
                loadRooms(true);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setFootViewText("", "已加载全部哦~");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRooms(false);
            }

            @Override
            public void onLoadMore() {
                loadRooms(true);
            }
        });
        // Forwards scroll state to the tracker selected by the same point-id type that
        // reportExposure uses.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ScreenLogTracker.get(getPointIdType()).onScrollStateChanged(newState);
            }
        });

        emptyView.setEmptyText("");
        emptyView.setEmptyTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_C8CACC));
        // The empty view starts visible and is hidden only after a response leaves at least one
        // room in the list.
        emptyView.setVisibility(View.VISIBLE);
        StatusBarUtil.fitStatusBar(emptyView);
    }

    /**
     * The first show always loads the first page. Later shows reload from the start only when at
     * least 300000 ms (five minutes) have passed since the last request, so returning after two
     * minutes keeps the current list.
     */
    @Override
    public void onShow(boolean isRefresh) {
        super.onShow(isRefresh);
        if (!firstLoad) {
            if (System.currentTimeMillis() - lastRequestTime >= 5 * 60 * 1000) {
                loadRooms(false);
            }
        } else {
            firstLoad = false;
            loadRooms(false);
        }
    }

    @Override
    public void onHidden(boolean isRefresh) {
        super.onHidden(isRefresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.reset();
    }

    /**
     * Returns early while a request is in flight, or when the previous one started less than 10 ms
     * ago. A fresh load (loadNext false) clears the cursor, and onSuccess later uses that empty
     * cursor to recognise a first page.
     */
    private void loadRooms(boolean loadNext) {
        if (System.currentTimeMillis() - lastRequestTime < 10 || loading) {
            return;
        }
        if (!loadNext) {
            cursor = "";
        }
        lastRequestTime = System.currentTimeMillis();
        loading = true;
        // When recommendType is "3", familyGroupId goes in the third argument; otherwise it goes
        // in the fifth.
        if (TextUtils.equals("3", recommendType)) {
            MainRoomApi.requestRecommendRooms(cursor, recommendType, familyGroupId, "", "", this);
        } else {
            MainRoomApi.requestRecommendRooms(cursor, recommendType, "", "", familyGroupId, this);
        }

    }

    /**
     * this.cursor still holds the cursor that was sent, so an empty value means a first page and
     * the list is replaced rather than appended. For later pages the footer is set to no-more only
     * when the list already had rooms and the new page is empty.
     */
    @Override
    public void onSuccess(List<MainCPRoomBean> rooms, String cursor, String batchid, String respbatchid) {
        loading = false;
        if (TextUtils.isEmpty(this.cursor)) {
            recyclerView.refreshComplete();
            this.rooms.clear();
            recyclerView.setNoMore(false);
        } else {
            recyclerView.loadMoreComplete();
            if (this.rooms.size() > 0 && rooms.size() == 0) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        }
        // Each room gets a log entity whose batchidx counts from 1 within this page, so the third
        // room of any page gets "3". The batchid argument goes to setRespbatchid and respbatchid
        // to setBatchpgnum.
        for (int i = 0; i < rooms.size(); i++) {//日志
            LogBaseEntity entity = new LogBaseEntity();
            entity.setPointIdType(getPointIdType());
            entity.setId(rooms.get(i).getId());
            entity.setAccid(rooms.get(i).getAccid());
            entity.setRespbatchid(batchid);
            entity.setBatchpgnum(respbatchid);
            entity.setBatchidx(i + 1 + "");
            rooms.get(i).setLogBaseEntity(entity);
        }
        this.rooms.addAll(rooms);

        // Visibility is decided before the banner is inserted. A first page with no rooms
        // therefore still shows the empty view even though a banner row is then added.
        if (this.rooms.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The banner is added only to a first page. With bannerPosition 6, a page of 10 rooms gets
        // it at index 6 and split position 6. A page of 4 gets it appended, and the split position
        // becomes 5, the new list size.
        if (TextUtils.isEmpty(this.cursor) && banners.size() > 0) {
            MainCPRoomBean bannerRoom = new MainCPRoomBean();
            bannerRoom.setBanner(true);
            bannerRoom.setBannerList(banners);
            if (this.rooms.size() >= bannerPosition) {
                this.rooms.add(bannerPosition, bannerRoom);
                itemDecoration.setSplitPosition(bannerPosition);
            } else {
                this.rooms.add(bannerRoom);
                itemDecoration.setSplitPosition(this.rooms.size());
            }
        }
        adapter.notifyDataSetChanged();
        // The new cursor is stored only after the list is rebuilt, because the checks above need
        // the old value to tell first pages from later ones.
        this.cursor = cursor;
        reportExposure(recyclerView);
        adapter.setLoading(false);

    }

    /**
     * Ends both the refresh and the load-more state, since the failed request's kind is not
     * tracked. The rooms and cursor are left unchanged, so the next load-more retries the same
     * cursor.
     */
    @Override
    public void onError(String errorMsg) {
        loading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        adapter.setLoading(false);
        if (!TextUtils.isEmpty(errorMsg)) {
            MessageToast.showMessage(errorMsg);
        }

        if (this.rooms.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens MatchDialog with 1 for the CP match button and 2 for the game match button, and
     * reports a click each time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_temp_cp_match:
                new MatchDialog(activity, 1).show();
                EventTracker.reportClick("");
                break;
            case R.id.iv_temp_game_match:
                new MatchDialog(activity, 2).show();
                EventTracker.reportClick("");
                break;
        }
    }

}
