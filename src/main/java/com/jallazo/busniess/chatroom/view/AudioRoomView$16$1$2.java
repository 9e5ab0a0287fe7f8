/*
 * Writes the URL picked in RoomBgPickDialog into pendingBgUrl; once it is non-empty, the next
 * background-menu tap opens RoomSkinDialog with it instead of this picker.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.busniess.chatroom.dialog.RoomBgPickDialog;

/* compiled from: AudioRoomView.java */
class AudioRoomView$16$1$2 implements RoomBgPickDialog.OnSelectListener {
    final /* synthetic */ AudioRoomView$16$1 this$2;

    AudioRoomView$16$1$2(AudioRoomView$16$1 outer) {
        this.this$2 = outer;
    }

    @Override // com.jallazo.busniess.chatroom.dialog.RoomBgPickDialog.OnSelectListener
    public void onSelected(String bgUrl) {
        this.this$2.this$1.this$0.pendingBgUrl = bgUrl;
    }
}
