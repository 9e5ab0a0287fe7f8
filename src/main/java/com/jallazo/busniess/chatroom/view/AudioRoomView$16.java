/*
 * State listener through which AudioRoomView drives its bottom-bar features. onStart shows and
 * refreshes the gift panel, onStop opens the more-functions menu handled by AudioRoomView$16$1,
 * onPause restores the default input, and onResume shows the face panel. showModeSwitchConfirm is
 * the shared path for every sub-type switch from that menu, building the confirm dialog whose
 * listener sends the update.
 */
package com.jallazo.busniess.chatroom.view;

import android.graphics.Color;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.RoomStateListener;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.busniess.chatroom.dialog.FacePanelDialog;
import com.jallazo.busniess.chatroom.dialog.RoomMoreFunctionDialog;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;

import java.util.List;

/* compiled from: AudioRoomView.java */
class AudioRoomView$16 implements RoomStateListener {
    final /* synthetic */ AudioRoomView this$0;

    AudioRoomView$16(AudioRoomView view) {
        this.this$0 = view;
    }

    @Override // com.jallazo.busniess.chatroom.callback.RoomStateListener
    public void onStart() {
        List<Seat> users = LiveRoomManager.getInstance().getFilteredSeatUsers(this.this$0.roomId);
        // The first argument is true only when the filtered seat list has at least one user.
        this.this$0.giftPanel.showPanel(users.size() > 0, true);
        this.this$0.giftPanel.refresh();
    }

    @Override // com.jallazo.busniess.chatroom.callback.RoomStateListener
    public void onStop() {
        AudioRoomView audioRoomView = this.this$0;
        // A new menu is built on each call and replaces the stored moreFunctionDialog.
        audioRoomView.moreFunctionDialog = RoomMoreFunctionDialog.newInstance(audioRoomView.getContext(), this.this$0.roomId);
        this.this$0.moreFunctionDialog.setListener(new AudioRoomView$16$1(this));
        this.this$0.moreFunctionDialog.show();
    }

    final void showModeSwitchConfirm(String confirmMsg, boolean useFirstType, int firstSubType, int secondSubType) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.this$0.roomId);
        // Switching is blocked only in a new-game room whose game info exists and reports a
        // started game; otherwise the dialog is shown.
        if (!LiveRoomManager.getInstance().isNewGameLive(this.this$0.roomId) || liveInfo.getNewRoomGameInfo() == null || !liveInfo.getNewRoomGameInfo().isGameStart()) {
            ConfirmDialog dialog = ConfirmDialog.newInstance(this.this$0.getContext());
            dialog.setTitle(confirmMsg);
            dialog.setLeftButton("取消", Color.parseColor("#747C9C"));
            dialog.setRightButton("确定", Color.parseColor("#D0E0FF"));
            // This LiveInfo is the object the confirm handler reads the old sub type from.
            dialog.setOnConfirmListener(new AudioRoomView$16$2(this, liveInfo, useFirstType, firstSubType, secondSubType));
            dialog.show();
            return;
        }
        MessageToast.showMessage("需先结束游戏，才可以切换房间");
    }

    @Override // com.jallazo.busniess.chatroom.callback.RoomStateListener
    public void onPause() {
        this.this$0.showDefaultInput();
    }

    @Override // com.jallazo.busniess.chatroom.callback.RoomStateListener
    public void onResume() {
        // Created once and reused on later calls.
        if (this.this$0.facePanelDialog == null) {
            this.this$0.facePanelDialog = new FacePanelDialog(this.this$0.activity, new AudioRoomView$16$3(this));
        }
        this.this$0.facePanelDialog.show();
    }
}
