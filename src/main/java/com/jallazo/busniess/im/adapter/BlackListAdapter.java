/*
 * Shows a list of blacklist entries, one view holder per entry. Each item uses the same view type,
 * so createHolder always builds a BlackViewHolder and hands it the remove listener held at that
 * moment. bindHolder then passes the context, the entry and its position to the holder's bind.
 */
package com.jallazo.busniess.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.adapter.viewholder.BaseBlackViewHolder;
import com.jallazo.busniess.im.adapter.viewholder.BlackViewHolder;
import com.jallazo.busniess.im.bean.BlackInfoBean;

import java.util.List;

/**
 * 黑名单列表适配器
 */
public class BlackListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private BlackViewHolder.OnRemoveListener listener;
    private List<BlackInfoBean> items;

    /**
     * Value that getItemViewType returns for every position, so the switch in createHolder only
     * ever meets this case.
     */
    private final int defaultViewType = -1;

    public BlackListAdapter(Context context, List<BlackInfoBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseBlackViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return defaultViewType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * 设置监听器
     *
     * @param l 监听器
     */
    public void setListener(BlackViewHolder.OnRemoveListener l) {
        // The listener reaches holders only in createHolder, so holders that already exist keep
        // the listener they were created with.
        listener = l;
    }

    /**
     * 创建黑名单的ViewHolder
     *
     * @param parent   父布局
     * @param viewType 类型
     * @return BlackViewHolder
     */
    public BaseBlackViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        BlackViewHolder holder = null;
        switch (viewType) {
            case defaultViewType:
                holder = BlackViewHolder.create(inflater, parent);
                break;
            default:
                break;
        }
        // Fallback for any view type the switch does not handle, so the method never returns null.
        if (holder == null) {
            holder = BlackViewHolder.create(inflater, parent);
        }
        // With no listener set, the holder is returned without one.
        if (listener != null) {
            holder.setListener(listener);
        }
        return holder;
    }

    /**
     * 绑定holder
     *
     * @param holder   holder
     * @param position 位置
     */
    public void bindHolder(@NonNull BaseBlackViewHolder holder, int position) {
        // Relies on getItemCount: when items is null the count is zero, so this line is never
        // reached.
        holder.bind(context, items.get(position), position);
    }
}
