package com.jallazo.busniess.im.adapter.viewholder;

public abstract class BaseBlackViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
}
