/*
 * Shows the user's friends in a vertical list with pull-to-refresh and load-more, fetching pages
 * by cursor from FriendListFetcher. The first show with isRefresh true triggers a refresh.
 * loadFriends resets paging on refresh, and its callback ends the matching loading state, stores
 * the next cursor, replaces or extends the friends list, and switches between the list and an
 * empty state with a chat button. The friends list is owned here and shared with the adapter.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.bean.FriendBean;
import com.jallazo.busniess.im.precheck.FriendListFetcher;
import com.jallazo.busniess.main.adapter.MainFriendsAdapter;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class MainFriendsListPager extends BasePager {

    private final List<FriendBean> friends = new ArrayList<>();

    private XRecyclerView recyclerView;
    private TextView emptyText;
    private TextView chatButton;
    private MainFriendsAdapter adapter;
    private String nextCursor;
    private boolean firstLoad = true;

    private Activity activity;

    public MainFriendsListPager(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        initView(activity);
    }

    private void initView(FragmentActivity activity) {
        inflate(activity, R.layout.main_tab_friends_pager, this);
        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.tv_data_null);
        chatButton = findViewById(R.id.tv_chat);
        Drawable drawable = DrawableUtils.createRoundDrawable(Color.GRAY, DimenUtils.dp2px(23));
        chatButton.setBackground(drawable);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // With change animations turned off, rows rebound by notifyDataSetChanged update in place
        // without a cross-fade.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        adapter = new MainFriendsAdapter(friends);
        recyclerView.setAdapter(adapter);
        // Here the boolean means "refresh": pull calls loadFriends(true) and load-more calls
        // loadFriends(false), the opposite sense of loadNext in the room pagers.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFriends(true);
            }

            @Override
            public void onLoadMore() {
                loadFriends(false);
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick("");
                // Reports the click and posts event 42 on the app EventBus; what happens next is
                // left to that event's subscribers.
                EventBus.getInstance().postEvent(42);
            }
        });
    }

    /**
     * A refresh first calls initRoot. That clears nextCursor so the fetch starts from the first
     * page, and it restores the default footer style that an empty load-more page may have
     * changed.
     */
    private void loadFriends(final boolean refresh) {
        if (refresh) {
            initRoot();
        }
        FriendListFetcher.loadFriends(nextCursor, new FriendListFetcher.FriendListCallback() {
            @Override
            public void onFriendsLoaded(String noMoreTip, String cursor, List<FriendBean> fetchedList) {
                // nextCursor still holds the cursor that was sent, so a null or empty value marks
                // a first-page response, which ends the pull refresh; any other value ends
                // load-more.
                if(TextUtils.isEmpty(nextCursor)){
                    recyclerView.refreshComplete();
                } else{
                    recyclerView.loadMoreComplete();
                }
                nextCursor = cursor;

                if (refresh) {
                    friends.clear();
                    friends.addAll(fetchedList);
                } else {
                    friends.addAll(fetchedList);
                    // An empty load-more page switches the footer to the returned no-more tip,
                    // drawn gray at size 11, smaller than the 14 that initRoot restores.
                    if (fetchedList.isEmpty()) {
                        recyclerView.setNoMoreTextSize(11);
                        recyclerView.setNoMoreTextColor(Color.GRAY);
                        recyclerView.setFootViewText("", noMoreTip + "");
                    }
                }
                // Any empty page marks the list as finished, including a refresh that returns no
                // friends.
                recyclerView.setNoMore(fetchedList.isEmpty());
                adapter.notifyDataSetChanged();
                updateEmptyState(friends.isEmpty());
            }
        });
    }

    /**
     * Loads only on the first show that has isRefresh true. Later shows do not reload, so new data
     * arrives only through pull-to-refresh or load-more.
     */
    @Override
    public void onShow(boolean isRefresh) {
        super.onShow(isRefresh);
        if (!isRefresh) {
            return ;
        }
        if (firstLoad) {
            firstLoad = false;
            loadFriends(true);
        }
    }

    /**
     * The empty state shows the hint and chat button and reports a show event on every call with
     * empty true, even if it was already visible.
     */
    private  void updateEmptyState(boolean empty){
        if(empty){
            emptyText.setVisibility(View.VISIBLE);
            chatButton.setVisibility(View.VISIBLE);
            EventTracker.reportShow("");
            recyclerView.setVisibility(View.GONE);
        }else { emptyText.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initRoot() {
        nextCursor = null;
        recyclerView.setNoMoreTextSize(14);
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.refresh_text_color));
    }
}
