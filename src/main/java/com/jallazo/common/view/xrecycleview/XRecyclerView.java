/*
 * A RecyclerView with pull-to-refresh and load-more. WrapAdapter places the caller's items between
 * a refresh header at position 0 and, at the end, any added footer views followed by the load
 * footer. It shifts every change notice by one to account for the header. onTouchEvent grows the
 * header while the list is at its top and starts a refresh when the header is released at 60dp or
 * more. onScrollStateChanged starts a load-more when scrolling stops near the end. The flags
 * refreshing, loadingData and noMore stop a second request until the owner calls the matching
 * complete or setNoMore method.
 */
package com.jallazo.common.view.xrecycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh at the top and load-more at the bottom. The owner gets
 * onRefresh / onLoadMore through a LoadingListener and answers with refreshComplete /
 * loadMoreComplete; setNoMore(true) shows the "no more" text instead of loading further.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Negative view types for the added rows; the caller's adapter must not use these values or
     * the range just below -20000.
     */
    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_LOAD_FOOTER = -10002;
    /**
     * Added footer number n gets type -20000 - n, so the first footer is -20000 and the second is
     * -20001.
     */
    private static final int TYPE_FOOTER_BASE = -20000;

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private String loadingText = "";
    private String noMoreText = "";
    private final List<View> footerViews = new ArrayList<>();
    private final RefreshHeader refreshHeader;
    private final LoadFooter loadFooter;
    private WrapAdapter wrapAdapter;
    /**
     * Last finger Y position in raw screen pixels; -1 means it is not known, and the next move
     * takes its position again.
     */
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new RefreshHeader(context);
        loadFooter = new LoadFooter(context);
        // Hidden until update finds a state to show.
        loadFooter.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // The footer shows or hides at once to match the new setting.
        loadFooter.update();
    }

    /** The texts the bottom line shows while loading more and when there is no more. */
    public void setFootViewText(String loading, String noMore) {
        loadingText = loading == null ? "" : loading;
        noMoreText = noMore == null ? "" : noMore;
        loadFooter.update();
    }

    public void setNoMoreTextColor(int color) {
        // The loading text and the no-more text share one TextView, so the colour and size apply
        // to both.
        loadFooter.text.setTextColor(color);
    }

    public void setNoMoreTextSize(float sp) {
        loadFooter.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void addFooterView(View view) {
        // The view is held in the list; if an adapter is already set, it is told to rebuild so the
        // new row appears.
        footerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Starts a refresh as if the user had pulled. */
    public void refresh() {
        // Nothing happens when pull-to-refresh is off or no listener is set.
        if (pullRefreshEnabled && loadingListener != null) {
            refreshing = true;
            // The header is shown at full threshold height as the refresh begins.
            refreshHeader.showRefreshing();
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        refreshHeader.hide();
        // A finished refresh also clears the no-more state, so load-more can start again on the
        // new data.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        loadFooter.update();
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        loadFooter.update();
    }

    public void reset() {
        // Clears both loading flags and hides the header and footer. The no-more state is cleared
        // twice, since refreshComplete also calls setNoMore(false).
        setNoMore(false);
        loadMoreComplete();
        refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // Stops the old caller's adapter from sending change notices to a wrapper that is no
            // longer in use.
            wrapAdapter.inner.unregisterAdapterDataObserver(wrapAdapter.observer);
        }
        // A null adapter is passed through as null, so the list is simply cleared.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more starts only when scrolling has stopped, a listener is set, load-more is on,
        // and no load, no-more state or refresh is under way.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingData || noMore || refreshing) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (lm == null || wrapAdapter == null) {
            return;
        }
        int last = -1;
        // GridLayoutManager is a LinearLayoutManager, so grids are handled by this branch as well.
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // In a staggered grid each span reports its own last visible position; the largest one
            // is used.
            int[] into = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            for (int p : into) {
                last = Math.max(last, p);
            }
        }
        // The threshold is position count + 1, the first row after the caller's items. For
        // example, 5 items and 2 footers give a total of 9 and a threshold of 9 - 1 - 2 = 6. An
        // empty inner adapter never starts a load.
        if (wrapAdapter.inner.getItemCount() > 0 && last >= wrapAdapter.getItemCount() - 1 - footerViews.size()) {
            // The flag is set before the listener call, so later idle states do not start a second
            // load until loadMoreComplete or setNoMore clears it.
            loadingData = true;
            loadFooter.update();
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While refreshing, or when pull-to-refresh cannot run, touches go straight to
        // RecyclerView.
        if (!pullRefreshEnabled || loadingListener == null || refreshing) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = e.getRawY();
                }
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                // The header grows only when the list is already at its top. Once the header is
                // showing, upward moves shrink it again.
                if (!canScrollVertically(-1) && (dy > 0 || refreshHeader.visibleHeight() > 0)) {
                    // Half of the finger movement is used, for example a 300 px pull gives a 150
                    // px header.
                    refreshHeader.pull(dy / 2);
                    if (refreshHeader.visibleHeight() > 0) {
                        // The move is not passed to RecyclerView's own scrolling while the header
                        // shows, so the list content does not move as well.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger going down or up would make the jump between fingers look like a
                // pull, so the next move measures from its own starting point.
                lastY = -1;
                break;
            default:
                // Up, cancel and any other action count as a release.
                lastY = -1;
                // Released at 60dp or more starts a refresh; released below that, the header goes
                // away.
                if (refreshHeader.releasedToRefresh()) {
                    refresh();
                } else {
                    refreshHeader.hide();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** The pull-to-refresh header: grows as the list is pulled; past 60dp a release refreshes. */
    private class RefreshHeader extends LinearLayout {
        /**
         * 60dp in px, for example 180 px at density 3; the spinner is half that size.
         */
        private final int threshold;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
            addView(new ProgressBar(context), new LayoutParams(threshold / 2, threshold / 2));
            // The height in the layout params is the header's whole state: 0 means hidden.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        int visibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // The height is clamped at 0, so pulling up past hidden does nothing.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void pull(float delta) {
            setVisibleHeight((int) (visibleHeight() + delta));
        }

        boolean releasedToRefresh() {
            return visibleHeight() >= threshold;
        }

        void showRefreshing() {
            setVisibleHeight(threshold);
        }

        void hide() {
            setVisibleHeight(0);
        }
    }

    /** The bottom line: a spinner with the loading text, or the no-more text. */
    private class LoadFooter extends LinearLayout {
        final ProgressBar progress;
        final TextView text;

        LoadFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            progress = new ProgressBar(context);
            addView(progress, new LayoutParams(pad * 2, pad * 2));
            text = new TextView(context);
            text.setTextColor(0xFF999999);
            text.setPadding(pad, 0, 0, 0);
            addView(text);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void update() {
            // Order of checks: disabled hides the footer, no-more shows only the text, loading
            // shows the spinner with text, and any other case hides it.
            if (!loadingMoreEnabled) {
                setVisibility(GONE);
            } else if (noMore) {
                setVisibility(VISIBLE);
                progress.setVisibility(GONE);
                text.setText(noMoreText);
            } else if (loadingData) {
                setVisibility(VISIBLE);
                progress.setVisibility(VISIBLE);
                text.setText(loadingText);
            } else {
                setVisibility(GONE);
            }
        }
    }

    /** Holds one of the fixed header/footer views; such holders are never recycled. */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the header and footer rows, which are single views reused for the life of the list
         * rather than inflated.
         */
        ViewHolder(View itemView) {
            super(detach(itemView));
            // Not recyclable, so RecyclerView does not give this holder, and its one view, to
            // another position.
            setIsRecyclable(false);
        }

        private static View detach(View view) {
            // The same view may still be attached from an earlier holder or adapter; removing it
            // first avoids Android's error for a view that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }

    /** The caller's adapter with the refresh header first and the footers last. */
    private class WrapAdapter extends Adapter<RecyclerView.ViewHolder> {
        final Adapter inner;
        AdapterDataObserver observer;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // The observer is kept so setAdapter can unregister it when the adapter is replaced.
            inner.registerAdapterDataObserver(observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Each change notice from the caller's adapter is moved down by one to skip
                    // the header, for example inner item 0 is position 1.
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + 1, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    // A move is reported as a full change instead of a shifted move.
                    notifyDataSetChanged();
                }
            });
        }

        boolean isSpecial(int position) {
            // Position 0 is the header, and any position past the caller's items is a footer.
            return position == 0 || position > inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            // The header, the caller's items, the added footers and the load footer; with an empty
            // caller's adapter and no footers the total is 2.
            return 1 + inner.getItemCount() + footerViews.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int count = inner.getItemCount();
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position <= count) {
                return inner.getItemViewType(position - 1);
            }
            // Footer index: with 5 items, position 6 is footer 0 and position 7 is footer 1; once
            // the index reaches the footer count, the row is the load footer.
            int footer = position - count - 1;
            return footer < footerViews.size() ? TYPE_FOOTER_BASE - footer : TYPE_LOAD_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            // Only the caller's items have stable ids; the added rows report NO_ID.
            return position > 0 && position <= inner.getItemCount() ? inner.getItemId(position - 1) : NO_ID;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new ViewHolder(refreshHeader);
            }
            if (viewType == TYPE_LOAD_FOOTER) {
                return new ViewHolder(loadFooter);
            }
            // Reverses the footer type numbering to find which added footer to wrap.
            if (viewType <= TYPE_FOOTER_BASE && viewType > TYPE_FOOTER_BASE - footerViews.size() - 1) {
                return new ViewHolder(footerViews.get(TYPE_FOOTER_BASE - viewType));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Added rows are built once in code and never bound; the caller's items are bound at
            // their position minus one.
            if (!isSpecial(position)) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!isSpecial(position)) {
                inner.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager lm = recyclerView.getLayoutManager();
            // The span lookup is set up when the adapter is attached, so a GridLayoutManager must
            // already be on the list when setAdapter is called.
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) lm;
                final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Header and footers fill a whole grid row.
                        if (isSpecial(position)) {
                            return grid.getSpanCount();
                        }
                        // The caller's span lookup is asked with header-free positions.
                        return old == null ? 1 : old.getSpanSize(position - 1);
                    }
                });
            }
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In staggered grids the full-width setting is made on the item's layout params when
            // it is attached to the window, since there is no span lookup.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isSpecial(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }
}
