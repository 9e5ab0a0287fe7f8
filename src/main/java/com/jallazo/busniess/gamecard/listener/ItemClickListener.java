/*
 * A generic click callback that passes an integer type together with the clicked item.
 */
package com.jallazo.busniess.gamecard.listener;

public interface ItemClickListener<T> {
    void onItemClick(int type, T target);
}
