/*
 * Keeps a RecyclerView adapter's data in step with new lists by diffing the last snapshot against
 * the incoming list with DiffUtil. After the diff it copies the new list into both the snapshot
 * and the backing items. appendItems, addItem and updateItems all build a full new list and go
 * through updateItems. removeRange instead edits both lists in place and posts a range removal
 * itself. DiffItem ids give item identity and stable ids, and the content hash decides whether a
 * row changed; subclasses still supply onCreateViewHolder.
 */
package com.jallazo.busniess.chatroom.chat.diffutils;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于DiffUtils的适配器
 *
 */
public abstract class BaseDiffAdapter<T extends DiffItem, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    /**
     * The list the last diff was taken against; updateItems and removeRange keep it equal to
     * items, so the next diff starts from what the adapter last reported.
     */
    private List<T> snapshot;//当前快照
    private List<T> items;//列表数据
    /**
     * When true, updateItems replaces the data without sending any notification, so the caller has
     * to refresh the view.
     */
    private boolean diffDisabled;//不对差异化数据进行显示

    public BaseDiffAdapter() {
        snapshot = new ArrayList<>();
        items = new ArrayList<>();
        // Stable ids let RecyclerView match views to rows across updates; getItemId derives them
        // from each DiffItem id.
        setHasStableIds(true);
    }

    public void setDiffDisabled(boolean diffDisabled) {
        this.diffDisabled = diffDisabled;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final long getItemId(int position) {
        T itemData = getItem(position);
        if (itemData == null) {
            // Positions outside items fall back to the base adapter's id.
            return super.getItemId(position);
        }

        // The id string's hashCode is widened to long, so two ids whose strings hash alike share
        // one stable id.
        return itemData.getId().hashCode();
    }

    /**
     * 加载更多数据
     */
    public void appendItems(List<T> datas) {
        // Null input is ignored; an empty list still runs a diff that finds no changes.
        if (datas != null) {
            // A copy is required because updateItems clears items before refilling it from
            // newData; passing items itself would leave it empty.
            List<T> newData = new ArrayList<>(items);
            newData.addAll(datas);
            updateItems(newData);
        }
    }

    /**
     * 增加一条新的数据
     */
    public void addItem(T data) {
        List<T> newData = new ArrayList<>(items);
        newData.add(data);
        updateItems(newData);
    }

    public List<T> getItems() {
        return items;
    }


    /**
     * 更新数据
     */
    public void updateItems(final List<T> newData) {
        if (!diffDisabled) {
            // With detectMoves true, DiffUtil reports inserts, removes, changes and moves from
            // snapshot to newData; e.g. old ids [a, b] and new ids [a, c, b] give one insert at
            // position 1. This runs before items is replaced.
            DiffUtil.calculateDiff(new DiffCallback(snapshot, newData), true).dispatchUpdatesTo(this);

        }

        // ArrayList copies the references, so later changes to the caller's list do not reach the
        // adapter.
        snapshot.clear();
        snapshot.addAll(newData);
        items.clear();
        items.addAll(newData);

    }

    /**
     * 删除该范围内的元素
     */
    public void removeRange(int formIndex, int toIndex) {
        try {
            if (items != null) {
                // subList(from, to).clear() drops indices from to to-1; e.g. removeRange(2, 5)
                // removes three rows and notifies three removals starting at 2. Bad bounds throw
                // from items first, before either list changes, and the exception is only printed.
                items.subList(formIndex, toIndex).clear();
                snapshot.subList(formIndex, toIndex).clear();
                notifyItemRangeRemoved(formIndex, toIndex - formIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取指定位置的一项数据
     *
     * @return 数据的引用，可能为null
     */
    public T getItem(int position) {
        // Returns null for any out-of-range position, which getItemId relies on.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Empty default; subclasses bind their own rows.
     */
    @Override
    public void onBindViewHolder(V holder, int position) {

    }

    /**
     * Compares the old snapshot with the new list by id for identity and by content hash for
     * contents; the null payload makes DiffUtil report whole-item changes.
     */
    private class DiffCallback extends DiffUtil.Callback {

        private List<T> oldList;
        private List<T> newList;

        private DiffCallback(List<T> oldList, List<T> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Every item's getId must be non-null here, or the diff throws.
            return oldList.get(oldItemPosition).getId().equals(newList.get(newItemPosition).getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getContentHash() == newList.get(newItemPosition).getContentHash();
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }
}
