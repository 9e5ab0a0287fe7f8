/*
 * Handles the server reply to a public/locked room toggle. A true result copies val$isPublic into
 * the cached LiveInfo when one exists, while a false result leaves the cache as it is. Success and
 * error both end in refreshRoom, so the view is redrawn however the request ends. An error message
 * is toasted only when it is non-empty.
 */
package com.jallazo.busniess.chatroom.view;

import android.text.TextUtils;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;

/* compiled from: AudioRoomView.java */
class AudioRoomView$16$1$3$1 implements ResultCallback<Boolean> {
    final /* synthetic */ AudioRoomView$16$1$3 this$3;

    AudioRoomView$16$1$3$1(AudioRoomView$16$1$3 outer) {
        this.this$3 = outer;
    }

    @Override // com.jallazo.business.common.callback.ResultCallback
    public void onSuccess(Boolean result) {
        if (result) {
            LiveInfo localInfo = LiveRoomManager.getInstance().getLiveInfo(this.this$3.this$2.this$1.this$0.roomId);
            if (localInfo != null) {
                localInfo.setPublicRoom(this.this$3.val$isPublic);
            }
        }
        this.this$3.this$2.this$1.this$0.refreshRoom();
    }

    @Override // com.jallazo.business.common.callback.ResultCallback
    public void onError(int code, String message) {
        if (!TextUtils.isEmpty(message)) {
            MessageToast.showMessage(message);
        }
        this.this$3.this$2.this$1.this$0.refreshRoom();
    }
}
