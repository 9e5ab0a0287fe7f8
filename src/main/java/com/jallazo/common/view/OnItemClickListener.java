package com.jallazo.common.view;

import android.view.View;

/**
 * Called with the clicked view and the item it shows.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item);
}
