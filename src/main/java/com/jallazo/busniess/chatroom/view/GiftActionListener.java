/*
 * Handles actions from a chat room user card in the gift panel: mentioning a user, opening gift
 * sending, moving a user onto a seat, and sending family invites. Network actions show loading on
 * the room view and hand off to callback classes that keep this listener and call back into
 * onPanelToggle or changeMikeType. onPanelToggle is the shared step that dismisses the loading
 * dialog and, on request, the panel. Every seat move ends in changeMikeType, either directly or
 * after a seat dialog returns the chosen seat.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.dialog.UpperPkSeatDialog;
import com.jallazo.busniess.chatroom.dialog.WeddingSeatDialog;
import com.jallazo.busniess.chatroom.ktv.ChatRoomNotifier;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.view.ChatRoomGiftUserView;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.wockaihei.R;

import android.view.View;

class GiftActionListener implements ChatRoomGiftUserView.ActionListener {
    final AudioRoomView roomView;

    GiftActionListener(AudioRoomView roomView) {
        this.roomView = roomView;
    }

    @Override
    public void onAtClick(UserProfileBean efittleUser, boolean hidePannel) {
        AudioRoomView.onAtUser(roomView, efittleUser.getNickName(), efittleUser.getAccid());
        onPanelToggle(hidePannel);
    }

    @Override
    public void onGiftClick(UserProfileBean user) {
        roomView.giftPanel.setSeatGiftView(false);
        GiftTextInfo giftInfo = GiftTextInfo.create(user.getAccid(), user.getInviteCode(), user.getNickName(), user.getHeadImage());
        roomView.giftPanel.setTextInfo(giftInfo);
        roomView.giftPanel.refresh();
        roomView.giftPanel.show();
        onPanelToggle(false);
    }

    @Override
    public void onMicAction(UserProfileBean efittleUser, boolean hidePannel) {
        // Live type 29 goes straight to the notifier's gift dialog with the fixed type "23000".
        // Every other type first shows loading and fetches a friend gift, and FriendGiftCallback
        // then opens the dialog.
        if (LiveRoomManager.getInstance().getLiveType() == 29) {
            ChatRoomNotifier.getInstance().showGiftDialog(LiveRoomManager.getInstance().getLiveType(), roomView.roomId, efittleUser.getAccid(), efittleUser.getHeadImage(), "23000");
        } else {
            roomView.showLoading();
            RoomApi.fetchFriendGift(new FriendGiftCallback(this, hidePannel, efittleUser));
        }
    }

    @Override
    public void onKickAction(UserProfileBean efittleUser, boolean hidePannel) {
        // Checks run in order. A KTV room that isn't asking to hide the panel picks a seat in the
        // PK seat dialog, and a special live room uses the wedding seat dialog. Otherwise the user
        // is moved with mike type 1 only if a seat is empty; if none is, a no-empty-seat toast is
        // shown.
        if (LiveRoomManager.getInstance().isKtvLive(roomView.roomId) && !hidePannel) {
            UpperPkSeatDialog dialog = new UpperPkSeatDialog(roomView.activity, new UpperPkSeatCallback(this, efittleUser));
            dialog.show();
        } else if (LiveRoomManager.getInstance().isSpecialLive(roomView.roomId)) {
            WeddingSeatDialog dialog = new WeddingSeatDialog(roomView.activity, new WeddingSeatCallback(this, efittleUser));
            dialog.show();
        } else if (LiveRoomManager.getInstance().hasEmptySeat(roomView.roomId)) {
            changeMikeType(roomView.roomId, efittleUser.getAccid(), 1);
        } else {
            MessageToast.showMessageRes(R.string.current_no_empty_seat);
        }
    }

    @Override
    public void onGroupInvite(UserProfileBean efittleUser, String familyId, String targetId) {
        // Sends the add-member request with "1", the enter source as a string and the room id;
        // FamilyInviteCallback clears loading and reports the result.
        roomView.showLoading();
        FamilyRequests.addGroupMember(familyId, targetId, efittleUser.getAccid(), "1", String.valueOf(roomView.enterSource), roomView.roomId, new FamilyInviteCallback(this));
    }

    @Override
    public void onFamilyAction(UserProfileBean bean, FamilyMemberInfo familyInfo) {
        // Works like onGiftClick, but also puts a new ChatRoomGiftUserView in top view slot 1,
        // bound to this listener. GiftDismissListener is registered before show so that this same
        // view is removed and the receivers are cleared when the panel closes.
        roomView.giftPanel.setSeatGiftView(false);
        GiftTextInfo giftInfo = GiftTextInfo.create(bean.getAccid(), bean.getInviteCode(), bean.getNickName(), bean.getHeadImage());
        roomView.giftPanel.setTextInfo(giftInfo);
        roomView.giftPanel.refresh();
        ChatRoomGiftUserView giftUserView = new ChatRoomGiftUserView(roomView.getContext());
        roomView.giftPanel.showTopView((View) giftUserView, 1);
        giftUserView.bindData(roomView.roomId, bean, roomView.familyMemberInfo, familyInfo, this, true);
        roomView.giftPanel.setOnGiftDialogDismissListener(new GiftDismissListener(this, giftUserView));
        roomView.giftPanel.show();
    }

    @Override
    public void onCardHidden() {
        // Shows the loading dialog directly; onPanelToggle later dismisses it.
        roomView.loadingDialog.show();
    }

    @Override
    public void onPanelToggle(boolean hidePannel) {
        // Always dismisses a showing loading dialog, and hides the gift panel only when hidePannel
        // is true.
        if (roomView.loadingDialog.isShowing()) {
            roomView.loadingDialog.dismiss();
        }
        if (hidePannel) {
            roomView.giftPanel.hideGiftPanel(true);
        }
    }

    /**
     * Shows loading and requests the change; SeatChangeCallback clears it. mikeType is either 1,
     * from onKickAction, or the seat id picked in a seat dialog.
     */
    void changeMikeType(String roomId, String accid, int mikeType) {
        roomView.showLoading();
        RoomApi.changeMikeType(roomId, accid, mikeType, new SeatChangeCallback(this));
    }
}
