/*
 * Applies the result of a sub-type update sent by AudioRoomView$16$2. Success, whatever the
 * Boolean holds, rewrites the cached sub type, sends LiveStatReporter events 6 and 5, and restarts
 * enterTimeMs. Errors toast the message, and both paths call refreshRoom.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.LiveStatReporter;

/* compiled from: AudioRoomView.java */
class AudioRoomView$16$2$1 implements ResultCallback<Boolean> {
    final /* synthetic */ AudioRoomView$16$2 this$2;
    final /* synthetic */ int val$oldSubType;

    AudioRoomView$16$2$1(AudioRoomView$16$2 outer, int oldSubType) {
        this.this$2 = outer;
        this.val$oldSubType = oldSubType;
    }

    @Override // com.jallazo.business.common.callback.ResultCallback
    public void onSuccess(Boolean result) {
        LiveInfo localInfo = LiveRoomManager.getInstance().getLiveInfo(this.this$2.this$1.this$0.roomId);
        if (localInfo != null) {
            // Update the cached sub type to the mode that was just switched to
            if (this.val$oldSubType == this.this$2.val$secondType) {
                localInfo.setSubLiveType(this.this$2.val$firstType);
            } else if (this.val$oldSubType == this.this$2.val$firstType) {
                localInfo.setSubLiveType(this.this$2.val$secondType);
            } else if (this.this$2.val$useFirstType && this.val$oldSubType == 3) {
                localInfo.setSubLiveType(2);
            }
            // Whole seconds spent in the old mode, e.g. 125400 ms gives 125.
            LiveStatReporter.reportLiveEvent(this.this$2.this$1.this$0.enterSource, 6, (System.currentTimeMillis() - this.this$2.this$1.this$0.enterTimeMs) / 1000L, this.this$2.this$1.this$0.roomId, this.this$2.this$1.this$0.dispatchBatchId, this.val$oldSubType);
            LiveStatReporter.reportLiveEvent(this.this$2.this$1.this$0.enterSource, 5, 0L, this.this$2.this$1.this$0.roomId, this.this$2.this$1.this$0.dispatchBatchId);
            // Restarts the clock so the next report measures from this switch.
            this.this$2.this$1.this$0.enterTimeMs = System.currentTimeMillis();
        }
        this.this$2.this$1.this$0.refreshRoom();
    }

    @Override // com.jallazo.business.common.callback.ResultCallback
    public void onError(int code, String message) {
        MessageToast.showMessage(message);
        this.this$2.this$1.this$0.refreshRoom();
    }
}
