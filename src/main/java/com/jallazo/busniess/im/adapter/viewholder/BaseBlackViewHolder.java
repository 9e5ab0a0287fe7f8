/*
 * RecyclerView holder base for blacklist rows that stores the bound entry and its adapter position
 * in protected fields for subclasses.
 */
package com.jallazo.busniess.im.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.bean.BlackInfoBean;

/**
 * Base of the blacklist rows: keeps the bound entry and its position.
 */
public abstract class BaseBlackViewHolder extends RecyclerView.ViewHolder {

    protected BlackInfoBean item;
    protected int itemPosition;

    public BaseBlackViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only records the values; it sets no view content itself.
     */
    public void bind(Context context, BlackInfoBean item, int position) {
        this.item = item;
        this.itemPosition = position;
    }

    public BlackInfoBean getItem() {
        return item;
    }
}
