/*
 * Shows a paged list of room audience members for one family in a PK, fetched through
 * RoomApi.fetchAudienceMembersPage with the room id, pk id and family name. The constructor
 * inflates the layout, and initView builds the adapter over the audiences list and calls onResume,
 * so the first page is requested right away. Paging uses a cursor in pageParams: onResume and
 * onShow reset it to empty to restart from the first page, and load-more reuses the cursor stored
 * from the last reply. Each reply appends to audiences, refreshes the adapter and sets the footer
 * and empty view; a first-page reply also clears the list and reports the total count to the
 * dialog given through setFamilyPkOnlineUserDialog.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.busniess.chatroom.adapter.LiveOnlineUserAdapter;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class FamilyPkOnlineUserPager extends BasePager {

    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private LiveOnlineUserAdapter adapter;
    private FamilyPkOnlineUserDialog dialogListener;
    /**
     * Rows shown by the adapter; initRoot clears or appends to this list and then calls
     * notifyDataSetChanged.
     */
    private List<AudienceUser> audiences = new ArrayList<>();
    /**
     * Paging cursor sent with the next request. Empty means the first page, and each non-null
     * reply replaces it with the reply's own cursor.
     */
    private String pageParams = "";
    private String familyName;
    /**
     * Time in milliseconds of the last request, used by initRoot to drop calls that come too close
     * together.
     */
    protected long lastRequestTime = 0;
    private String roomId;
    private FragmentActivity activity;
    private String pkId;

    private LowerSeatApplyDialog.Listener listener;

    public FamilyPkOnlineUserPager(FragmentActivity context, String roomId, String familyName, String pkId, LowerSeatApplyDialog.Listener listener) {
        super(context);
        this.activity = context;
        this.roomId = roomId;
        this.familyName = familyName;
        this.pkId = pkId;
        this.listener = listener;
        inflate(context, R.layout.pager_family_pk_online_user, this);
        initView(context);
    }

    private void initView(Context context) {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveOnlineUserAdapter(context, this.roomId, audiences, listener);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so onRefresh stays empty and only scrolling to the end
        // (onLoadMore) fetches more pages.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                initRoot();
            }
        });

        emptyView.setEmptyText(R.string.live_str_empty_online_user);
        // The empty view starts visible and is hidden only once a reply leaves at least one user
        // in the list.
        emptyView.setVisibility(VISIBLE);

        onResume();
    }

    public void setFamilyPkOnlineUserDialog(FamilyPkOnlineUserDialog dialog) {
        this.dialogListener = dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageParams = "";
        initRoot();
    }

    /**
     * Requests the page named by pageParams and applies the reply: clears on a first page, appends
     * users, updates footer and no-more state, stores the next cursor and toggles the empty view.
     */
    private void initRoot() {
        // ignore requests fired within 50 ms of the previous one
        if (System.currentTimeMillis() - lastRequestTime < 50) {
            return;
        }
        lastRequestTime = System.currentTimeMillis();

        // The cursor is captured so the reply is judged a first page by the cursor its own request
        // used, even if pageParams changes before the reply arrives.
        final String requestPageParams = pageParams;
        RoomApi.fetchAudienceMembersPage(roomId, requestPageParams, pkId, familyName, new SingleCallback<AudienceMemberDetails>() {
            @Override
            public void onCallback(AudienceMemberDetails audienceMemberDetails) {
                // Ends the footer's loading state on every reply, including a null one, which
                // otherwise leaves the list and cursor untouched.
                recyclerView.loadMoreComplete();
                if (audienceMemberDetails != null) {
                    // Only the first page updates the tab title with the total count, clears
                    // the old list and the end-of-list state.
                    if (TextUtils.isEmpty(requestPageParams)) {
                        if (dialogListener != null) {
                            dialogListener.updateTabTitle(familyName, audienceMemberDetails.getAudienceNum());
                        }
                        audiences.clear();
                        recyclerView.setNoMore(false);
                    }
                    List<AudienceUser> list = audienceMemberDetails.getLiveAudiences();
                    if (list != null && list.size() > 0) {
                        audiences.addAll(list);
                        adapter.notifyDataSetChanged();
                        recyclerView.setLoadingMoreEnabled(true);
                    } else if (audiences.size() >= 100) {
                        recyclerView.setFootViewText("", getContext().getString(R.string.live_str_online_user_max));
                        recyclerView.setNoMore(true);
                    } else if (audiences.size() > 0) {
                        recyclerView.setFootViewText("", "没有更多了！");
                        recyclerView.setNoMore(true);
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    // Stored even when the reply ends the list. If the server returns an empty or
                    // null cursor, the next load-more is handled as a first page and clears the
                    // list.
                    pageParams = audienceMemberDetails.getPageParams();
                    if (audiences.size() == 0) {
                        emptyView.setVisibility(VISIBLE);
                    } else {
                        emptyView.setVisibility(GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onShow(boolean isFirstTips) {
        super.onShow(isFirstTips);
        // Each time the pager is shown, the list restarts from the first page, subject to the 50
        // ms throttle in initRoot.
        pageParams = "";
        initRoot();
    }

    @Override
    public void onHidden(boolean isFirstTips) {
        super.onHidden(isFirstTips);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
