/*
 * Confirm handler for the public/lock toggle: it closes the dialog, shows loading, then sends
 * RoomApi.setRoomPublic with the value fixed when the menu was tapped. AudioRoomView$16$1$3$1
 * applies the reply and refreshes the room.
 */
package com.jallazo.busniess.chatroom.view;

import android.app.Dialog;

import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.busniess.chatroom.ktv.RoomApi;

/* compiled from: AudioRoomView.java */
class AudioRoomView$16$1$3 implements ConfirmDialog.OnConfirmListener {
    final /* synthetic */ AudioRoomView$16$1 this$2;
    final /* synthetic */ boolean val$isPublic;

    AudioRoomView$16$1$3(AudioRoomView$16$1 outer, boolean isPublic) {
        this.this$2 = outer;
        this.val$isPublic = isPublic;
    }

    @Override // com.jallazo.busniess.chatroom.dialog.ConfirmDialog.OnConfirmListener
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        this.this$2.this$1.this$0.showLoading();
        RoomApi.setRoomPublic(this.this$2.this$1.this$0.roomId, this.val$isPublic, new AudioRoomView$16$1$3$1(this));
    }
}
