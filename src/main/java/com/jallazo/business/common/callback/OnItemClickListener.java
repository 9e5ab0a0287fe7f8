/*
 * Listener that receives a clicked item's view and its list position.
 */
package com.jallazo.business.common.callback;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
