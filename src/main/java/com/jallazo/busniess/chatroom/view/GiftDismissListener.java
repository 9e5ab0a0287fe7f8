/*
 * Cleans up when the gift panel dialog closes: clears the chosen receivers and removes the user
 * card view that onFamilyAction placed, using the same top slot index 1.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.busniess.gift.view.ChatRoomGiftUserView;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;

class GiftDismissListener implements GiftDisplayPanelWidget.OnGiftDialogDismissListener {
    final GiftActionListener listener;
    private final ChatRoomGiftUserView giftView;

    GiftDismissListener(GiftActionListener listener, ChatRoomGiftUserView giftView) {
        this.listener = listener;
        this.giftView = giftView;
    }

    @Override
    public void onDismiss() {
        listener.roomView.giftPanel.clearReceiveUsers();
        listener.roomView.giftPanel.hideTopView(giftView, 1);
    }
}
