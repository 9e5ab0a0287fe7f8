/*
 * Opens an invite-mode gift send dialog for a given user once a friend gift arrives, choosing the
 * gift type from the concrete seats layout of the room. Unlike the card path, it takes the room id
 * from getRoomId(), passes an extra true flag to bindGift and marks the dialog as an invite.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.dialog.GiftSendDialog;
import com.jallazo.busniess.chatroom.template.AudioSeatsBlackFleet;
import com.jallazo.busniess.chatroom.template.AudioSeatsFiveCp;
import com.jallazo.busniess.chatroom.template.AudioSeatsThreeCp;
import com.jallazo.lib.common.utils.StringUtils;

class FriendGiftSendCallback implements ResultCallback<FriendGift> {
    final RoomMessageHandler handler;
    private final String accid;
    private final String headImage;

    FriendGiftSendCallback(RoomMessageHandler handler, String accid, String headImage) {
        this.handler = handler;
        this.accid = accid;
        this.headImage = headImage;
    }

    @Override
    public void onSuccess(FriendGift giftInfo) {
        // The response can arrive after the room activity is gone; returning here avoids building
        // a dialog on a dead context.
        if (ActivityUtils.isActivityGone(handler.roomView.activity)) {
            return;
        }
        // Three-CP seats map to "12000", five-CP seats to "12003" and black-fleet seats to
        // "12006". Any other layout leaves giftType null, so the isEmpty check below shows no
        // dialog.
        String giftType = null;
        if (handler.roomView.seatsView instanceof AudioSeatsThreeCp) {
            giftType = "12000";
        } else if (handler.roomView.seatsView instanceof AudioSeatsFiveCp) {
            giftType = "12003";
        } else if (handler.roomView.seatsView instanceof AudioSeatsBlackFleet) {
            giftType = "12006";
        }
        if (!StringUtils.isEmpty(giftType)) {
            GiftSendDialog dialog = GiftSendDialog.create(handler.roomView.getContext(), giftType);
            dialog.bindGift(handler.roomView.enterSource, handler.roomView.getRoomId(), accid, headImage, giftInfo, true);
            dialog.setInvite(true);
            dialog.show();
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        MessageToast.showMessage(msg);
        handler.roomView.hideLoading();
    }
}
