/*
 * Handles the result of a family or group invite request started from the gift user card; both
 * outcomes clear the room view's loading first.
 */
package com.jallazo.busniess.chatroom.view;

import android.text.TextUtils;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.wockaihei.R;

class FamilyInviteCallback implements ResultCallback<Boolean> {
    final GiftActionListener listener;

    FamilyInviteCallback(GiftActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Boolean result) {
        listener.roomView.hideLoading();
        // Only a true result closes the loading dialog through onPanelToggle(false), which leaves
        // the panel open, and shows the sent-invite toast; false shows nothing, and an empty error
        // message shows no toast.
        if (result) {
            listener.onPanelToggle(false);
            MessageToast.showMessageRes(R.string.send_invite_text);
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        listener.roomView.hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            MessageToast.showMessage(msg);
        }
    }
}
