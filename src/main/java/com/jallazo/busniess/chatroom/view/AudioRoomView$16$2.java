/*
 * Confirm handler built by showModeSwitchConfirm: it dismisses the dialog, shows loading, and asks
 * RoomApi.updateLiveSubType for firstType when useFirstType is set, else secondType. The current
 * sub type goes to AudioRoomView$16$2$1, which needs it to flip the cache and tag the stats
 * report.
 */
package com.jallazo.busniess.chatroom.view;

import android.app.Dialog;

import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.busniess.chatroom.ktv.RoomApi;

/* compiled from: AudioRoomView.java */
class AudioRoomView$16$2 implements ConfirmDialog.OnConfirmListener {
    final /* synthetic */ AudioRoomView$16 this$1;
    final /* synthetic */ int val$firstType;
    final /* synthetic */ LiveInfo val$info;
    final /* synthetic */ int val$secondType;
    final /* synthetic */ boolean val$useFirstType;

    AudioRoomView$16$2(AudioRoomView$16 outer, LiveInfo liveInfo, boolean useFirstType, int firstType, int secondType) {
        this.this$1 = outer;
        this.val$info = liveInfo;
        this.val$useFirstType = useFirstType;
        this.val$firstType = firstType;
        this.val$secondType = secondType;
    }

    @Override // com.jallazo.busniess.chatroom.dialog.ConfirmDialog.OnConfirmListener
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        this.this$1.this$0.showLoading();
        // Read at confirm time from the LiveInfo object captured when the dialog was built.
        int oldSubType = this.val$info.getSubLiveType();
        RoomApi.updateLiveSubType(this.this$1.this$0.roomId, this.val$info.getLiveType(), this.val$useFirstType ? String.valueOf(this.val$firstType) : String.valueOf(this.val$secondType), new AudioRoomView$16$2$1(this, oldSubType));
    }
}
