/*
 * Receives the friend gift fetched for a user card's mic action, clears loading, optionally closes
 * the gift panel, and then opens a gift send dialog. The dialog's gift type code depends on the
 * live room's sub-type, and the dialog is bound to the target user's accid and avatar, which were
 * captured at construction.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.dialog.GiftSendDialog;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;

class FriendGiftCallback implements ResultCallback<FriendGift> {
    final GiftActionListener listener;
    private final boolean hidePannel;
    private final UserProfileBean bean;

    FriendGiftCallback(GiftActionListener listener, boolean hidePannel, UserProfileBean bean) {
        this.listener = listener;
        this.hidePannel = hidePannel;
        this.bean = bean;
    }

    @Override
    public void onSuccess(FriendGift giftInfo) {
        listener.roomView.hideLoading();
        // hidePannel is forwarded unchanged from the card action, so the gift panel closes only
        // when the card asked for it.
        listener.onPanelToggle(hidePannel);
        String giftType;
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(listener.roomView.roomId);
        // Sub-type 2 maps to "12003" and sub-type 5 to "12006"; any other sub-type, or no live
        // info for the room, falls back to "12000". For example, sub-type 5 yields "12006".
        if (liveInfo != null) {
            if (liveInfo.getSubLiveType() == 2) {
                giftType = "12003";
            } else if (liveInfo.getSubLiveType() == 5) {
                giftType = "12006";
            } else {
                giftType = "12000";
            }
        } else {
            giftType = "12000";
        }
        // The dialog uses the room view's enter source and roomId field together with the fetched
        // gift.
        GiftSendDialog dialog = GiftSendDialog.create(listener.roomView.getContext(), giftType);
        dialog.bindGift(listener.roomView.enterSource, listener.roomView.roomId, bean.getAccid(), bean.getHeadImage(), giftInfo);
        dialog.show();
    }

    @Override
    public void onError(int errorCode, String msg) {
        MessageToast.showMessage(msg);
        listener.roomView.hideLoading();
    }
}
