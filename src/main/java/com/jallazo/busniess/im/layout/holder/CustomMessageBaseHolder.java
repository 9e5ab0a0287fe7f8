package com.jallazo.busniess.im.layout.holder;

public abstract class CustomMessageBaseHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
}
