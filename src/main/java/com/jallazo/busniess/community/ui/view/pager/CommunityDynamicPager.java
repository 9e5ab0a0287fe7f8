/*
 * Shows a vertically scrolling list of posts built entirely in code and pages through them with a
 * server cursor. load sends one feed request at a time, passing the cursor, the filter option and
 * showAll. Its callbacks replace the list on onRefresh or append to it on onLoadMore, and all
 * three drop their answer once a newer generation has started. The scroll listener asks for the
 * next page near the end of the list, onShow fetches the first page until one has arrived, and
 * refreshByFilter restarts from an empty cursor. Each row ties its like and open-detail taps to
 * the post it shows.
 */
package com.jallazo.busniess.community.ui.view.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.request.DynamicApi;
import com.jallazo.busniess.community.request.PostActionApi;
import com.jallazo.busniess.community.ui.activity.DynamicDetailActivity;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.main.view.pager.MainCommunityPager;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The community feed (all posts, or the "play" feed): posts with author, text, first picture,
 * like and comment counts; pulling past the end loads the next page (the server's cursor), a tap
 * opens the post, the heart likes it. The filter is the sex limit (0 all).
 */
public class CommunityDynamicPager extends BasePager {

    private final Activity activity;
    private final boolean showAll;
    private final List<DynamicInfo> posts = new ArrayList<>();
    private final FeedAdapter adapter = new FeedAdapter();
    private final TextView emptyView;
    private MainCommunityPager gameCirclePager;
    private int filterOption;
    /**
     * Paging cursor from the last response; empty means there is no further page, which stops the
     * scroll listener from asking for more.
     */
    private String cursor = "";
    /**
     * True while a request is in flight; load returns early while it is set, so repeated triggers
     * send nothing extra.
     */
    private boolean loading;
    /**
     * Set only by a first-page answer, so after an error the next onShow tries again.
     */
    private boolean loaded;
    /**
     * Bumped by refreshByFilter; each request remembers the value it started with and ignores its
     * answer once the value has moved on.
     */
    private int generation;

    public CommunityDynamicPager(Activity activity, boolean showAll) {
        super(activity);
        this.activity = activity;
        this.showAll = showAll;
        RecyclerView recyclerView = new RecyclerView(activity);
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Fires only on downward scrolling, when the last visible row is one of the last
                // two items (with 10 posts, index 8 or 9) and a cursor remains; the loading flag
                // in load absorbs the burst of scroll events that follows.
                if (dy > 0 && manager.findLastVisibleItemPosition() >= posts.size() - 2 && !TextUtils.isEmpty(cursor)) {
                    load(cursor);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(activity);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.dynamic_empty);
        // Hidden until an answer or an error leaves the list empty.
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setGameCirclePager(MainCommunityPager pager) {
        this.gameCirclePager = pager;
    }

    /**
     * Stores the filter without reloading; the next request made by load sends it.
     */
    public void setFilterOption(int filterOption) {
        this.filterOption = filterOption;
    }

    public void refreshByFilter(int filterOption) {
        this.filterOption = filterOption;
        // Invalidates any pending request and clears the loading flag so the new first-page
        // request is not blocked by it; the old answer is then discarded by the generation check.
        generation++;
        loading = false;
        load("");
    }

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        // Keeps retrying the first page on each show until a first-page answer has set loaded.
        if (!loaded) {
            load("");
        }
    }

    private void load(final String from) {
        if (loading) {
            return;
        }
        loading = true;
        // Captured so each callback can tell whether it still belongs to the current generation.
        final int request = generation;
        DynamicApi.loadFeed(from, filterOption, showAll, new DynamicApi.DynamicListCallback<DynamicInfo>() {
            @Override
            public void onRefresh(String callback, List<DynamicInfo> list) {
                if (request != generation) {
                    return;
                }
                loading = false;
                loaded = true;
                // A first-page answer replaces everything shown and keeps the server's cursor for
                // the next page.
                cursor = callback;
                posts.clear();
                posts.addAll(list);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(posts.isEmpty() ? VISIBLE : GONE);
            }

            @Override
            public void onLoadMore(String callback, List<DynamicInfo> list) {
                if (request != generation) {
                    return;
                }
                loading = false;
                // If the server hands back the same cursor that was just used, paging ends by
                // clearing it, so the scroll listener cannot keep requesting the same page.
                cursor = TextUtils.equals(cursor, callback) ? "" : callback;
                posts.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int handle, String msg) {
                if (request != generation) {
                    return;
                }
                loading = false;
                // Posts already shown stay; the empty text appears only when nothing has loaded.
                emptyView.setVisibility(posts.isEmpty() ? VISIBLE : GONE);
            }
        });
    }

    private class FeedAdapter extends RecyclerView.Adapter<PostHolder> {
        @NonNull
        @Override
        public PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PostHolder(activity);
        }

        @Override
        public void onBindViewHolder(@NonNull final PostHolder holder, int position) {
            final DynamicInfo info = posts.get(position);
            ImageUtils.loadCircleImage(activity, holder.avatarView, info.getHeadImage(), false, R.drawable.default_circle_head);
            holder.nameView.setText(info.getUserName());
            holder.timeView.setText(DynamicHelper.formatRelativeTime(info.getCreateTime()));
            holder.contentView.setText(info.getContent());
            holder.contentView.setVisibility(TextUtils.isEmpty(info.getContent()) ? GONE : VISIBLE);
            // Shows the first image, else the video cover; with neither, the picture area is
            // hidden.
            String picture = info.getImages() != null && !info.getImages().isEmpty() ? info.getImages().get(0) : info.getVideoCover();
            if (TextUtils.isEmpty(picture)) {
                holder.pictureView.setVisibility(GONE);
            } else {
                holder.pictureView.setVisibility(VISIBLE);
                ImageUtils.loadImage(activity, holder.pictureView, picture);
            }
            // A filled heart when the viewer has liked the post, an outline otherwise, followed by
            // the formatted like count.
            holder.likeView.setText((info.isPraise() ? "♥ " : "♡ ") + DynamicHelper.formatCount(info.getLikeNum()));
            holder.commentView.setText(DynamicHelper.formatCount(info.getCommentNum()));
            // Listeners are set again on every bind because holders are reused across posts; each
            // closure holds the post bound here.
            holder.likeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A post already liked is not sent again; this row only adds likes and never
                    // removes them.
                    if (info.isPraise()) {
                        return;
                    }
                    PostActionApi.likePost(info.getRequestId(), new PostActionApi.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            // On success the flag and count change locally and the row is re-bound
                            // at the holder's current position, which can differ from the
                            // bind-time position after the list changes.
                            info.setPraise(true);
                            info.setLikeNum(info.getLikeNum() + 1);
                            notifyItemChanged(holder.getAdapterPosition());
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicDetailActivity.start(activity, info.getRequestId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }
    }

    private static class PostHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView timeView;
        final TextView contentView;
        final ImageView pictureView;
        final TextView likeView;
        final TextView commentView;

        /**
         * Builds the row in code: a 40dp avatar with name and time beside it, the text, a 200dp
         * square picture, then like and comment counts; pad is 16dp, halved for vertical gaps.
         */
        PostHolder(Activity activity) {
            super(new LinearLayout(activity));
            LinearLayout root = (LinearLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = DimenUtils.dp2px(16);
            root.setPadding(pad, pad / 2, pad, pad / 2);
            LinearLayout head = new LinearLayout(activity);
            head.setGravity(Gravity.CENTER_VERTICAL);
            avatarView = new ImageView(activity);
            head.addView(avatarView, new LinearLayout.LayoutParams(DimenUtils.dp2px(40), DimenUtils.dp2px(40)));
            LinearLayout names = new LinearLayout(activity);
            names.setOrientation(LinearLayout.VERTICAL);
            names.setPadding(pad / 2, 0, 0, 0);
            nameView = new TextView(activity);
            nameView.setTextColor(0xFF222222);
            names.addView(nameView);
            timeView = new TextView(activity);
            timeView.setTextColor(0xFF999999);
            timeView.setTextSize(11);
            names.addView(timeView);
            head.addView(names);
            root.addView(head);
            contentView = new TextView(activity);
            contentView.setTextColor(0xFF333333);
            contentView.setPadding(0, pad / 2, 0, 0);
            root.addView(contentView);
            pictureView = new ImageView(activity);
            pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(pictureView, new LinearLayout.LayoutParams(DimenUtils.dp2px(200), DimenUtils.dp2px(200)));
            LinearLayout actions = new LinearLayout(activity);
            actions.setPadding(0, pad / 2, 0, 0);
            likeView = new TextView(activity);
            likeView.setTextColor(0xFF666666);
            likeView.setPadding(0, 0, pad * 2, 0);
            actions.addView(likeView);
            commentView = new TextView(activity);
            commentView.setTextColor(0xFF666666);
            actions.addView(commentView);
            root.addView(actions);
        }
    }
}
