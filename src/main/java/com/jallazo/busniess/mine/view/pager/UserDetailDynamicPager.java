/*
 * Paged list of one user's posts for a fixed accid. onShow starts the first load once; after that,
 * scrolling until the last item is visible asks for the next page. load() picks the page number
 * and blocks overlapping requests. onLoaded merges the result into the shared dynamics list,
 * records the page, sets noMore when a page comes back empty and shows or hides the empty text.
 * The inner adapter reads the same dynamics list directly.
 */
package com.jallazo.busniess.mine.view.pager;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.request.DynamicApi;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.mine.request.DynamicListApi;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's "dynamic" tab: the user's posts (USER_DYNAMIC_LIST), loaded on first show, more
 * when the list is scrolled to its end.
 */
public class UserDetailDynamicPager extends BasePager {
    /**
     * Kept as a string because the request takes its paging values as strings; 20 items per page.
     */
    private static final String PAGE_SIZE = "20";
    private final String accid;
    private final List<DynamicInfo> dynamics = new ArrayList<>();
    private final DynamicAdapter adapter = new DynamicAdapter();
    private final TextView emptyText;
    /**
     * The last page loaded. A refresh resets it to 1, and load-more asks for page + 1.
     */
    private int page = 1;
    private boolean loading;
    /**
     * Set when a page comes back null or empty. It blocks further load-more calls but not a
     * refresh.
     */
    private boolean noMore;
    /**
     * Makes only the first onShow start the initial load; later shows do not reload.
     */
    private boolean loaded;

    public UserDetailDynamicPager(Activity activity, String accid) {
        super(activity);
        this.accid = accid;
        inflate(activity, R.layout.user_detail_dynamic_pager, this);
        emptyText = findViewById(R.id.tv_dynamic_empty);
        RecyclerView recyclerView = findViewById(R.id.rv_user_dynamic);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // This fires on every scroll event while the last item is visible; the loading and
                // noMore checks in load() keep it from sending repeated requests. With an empty
                // list both sides are -1, so any scroll passes the test.
                if (layoutManager.findLastVisibleItemPosition() >= dynamics.size() - 1) {
                    load(false);
                }
            }
        });
    }

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        if (!loaded) {
            loaded = true;
            load(true);
        }
    }

    private void load(final boolean refresh) {
        if (loading || (!refresh && noMore)) {
            return;
        }
        loading = true;
        // Example: after page 2 has loaded, load-more requests page 3, while a refresh always
        // requests page 1.
        final int requestPage = refresh ? 1 : page + 1;
        DynamicListApi.loadDynamics(String.valueOf(requestPage), PAGE_SIZE, accid, new DynamicApi.DynamicListCallback<DynamicInfo>() {
            @Override
            public void onRefresh(String callback, List<DynamicInfo> list) {
                // Both callbacks go to onLoaded with the refresh flag captured above, so whichever
                // callback the API calls, the list is merged the same way.
                onLoaded(refresh, requestPage, list);
            }

            @Override
            public void onLoadMore(String callback, List<DynamicInfo> list) {
                onLoaded(refresh, requestPage, list);
            }

            @Override
            public void onError(int handle, String msg) {
                // page and noMore are left as they were, so the next scroll asks for the same page
                // again.
                loading = false;
                emptyText.setVisibility(dynamics.isEmpty() ? VISIBLE : GONE);
            }
        });
    }

    private void onLoaded(boolean refresh, int requestPage, List<DynamicInfo> list) {
        loading = false;
        // page only advances on success, so a failed page is retried and not skipped.
        page = requestPage;
        if (refresh) {
            dynamics.clear();
        }
        if (list != null) {
            dynamics.addAll(list);
        }
        // A short page, say 7 items out of 20, still leaves noMore false; only an empty or null
        // page stops paging.
        noMore = list == null || list.isEmpty();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(dynamics.isEmpty() ? VISIBLE : GONE);
    }

    private class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_dynamic, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            DynamicInfo info = dynamics.get(position);
            holder.contentText.setText(info.getContent());
            holder.timeText.setText(DateFormat.format("yyyy-MM-dd HH:mm", info.getCreateTime()));
        }

        @Override
        public int getItemCount() {
            return dynamics.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView contentText;
            final TextView timeText;

            Holder(View itemView) {
                super(itemView);
                contentText = itemView.findViewById(R.id.tv_dynamic_content);
                timeText = itemView.findViewById(R.id.tv_dynamic_time);
            }
        }
    }
}
