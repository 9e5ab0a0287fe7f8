/*
 * Listener that receives a long-pressed item's view and its list position.
 */
package com.jallazo.business.common.callback;

import android.view.View;

/**
 * 列表长按
 *
 */
public interface OnItemLongClickListener {

    void onItemLongClick(View view, int position);
}
