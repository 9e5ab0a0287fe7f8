/*
 * On each successful IM send, records the time and the room id in LiveRoomManager's static fields;
 * errors and progress are ignored.
 */
package com.jallazo.busniess.chatroom.view;

import android.os.SystemClock;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;

class SendTimeCallback implements V2TIMSendCallback<V2TIMMessage> {
    private final String roomId;

    SendTimeCallback(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onSuccess(V2TIMMessage msg) {
        recordSend(msg);
    }

    public void recordSend(V2TIMMessage msg) {
        // elapsedRealtime counts from boot and is not affected by wall-clock changes, so stamps
        // compare reliably.
        LiveRoomManager.sLastJoinTime = SystemClock.elapsedRealtime();
        LiveRoomManager.sLastRoomId = roomId;
    }

    @Override
    public void onError(int code, String desc) {
    }

    @Override
    public void onProgress(int progress) {
    }
}
