package com.jallazo.busniess.im.menu;

public class TopItemDividerItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
}
