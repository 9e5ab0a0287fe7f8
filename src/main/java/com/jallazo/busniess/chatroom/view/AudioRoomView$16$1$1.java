/*
 * Stores the skin id chosen in RoomSkinDialog into the view's pendingBgUrl, so later
 * background-menu taps keep opening RoomSkinDialog seeded with that value.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.busniess.chatroom.dialog.RoomSkinDialog;

/* compiled from: AudioRoomView.java */
class AudioRoomView$16$1$1 implements RoomSkinDialog.OnSelectListener {
    final /* synthetic */ AudioRoomView$16$1 this$2;

    AudioRoomView$16$1$1(AudioRoomView$16$1 outer) {
        this.this$2 = outer;
    }

    @Override // com.jallazo.busniess.chatroom.dialog.RoomSkinDialog.OnSelectListener
    public void onSelected(String skinId) {
        this.this$2.this$1.this$0.pendingBgUrl = skinId;
    }
}
