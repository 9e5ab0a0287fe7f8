package com.jallazo.busniess.im.callback;

import com.jallazo.busniess.im.bean.QuickMsgInfo;

import java.util.List;

/**
 * Drag-sorting of a quick-message list: an item moved, and the order after the drop.
 */
public interface ChatAdapterCallback {

    void onItemMoved(int fromPosition, int toPosition);

    void onDataChanged(List<QuickMsgInfo> list);
}
