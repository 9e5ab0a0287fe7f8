/*
 * Finishes the agree path of the invite dialog. Success posts an agreement chat message to the
 * target and closes the invite dialog. Failure toasts the server message and, for code 1001, posts
 * a limit notice to the target. Loading is cleared first in both cases.
 */
package com.jallazo.busniess.chatroom.view;

import android.text.TextUtils;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.ktv.ChatroomMessageFactory;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.wockaihei.R;

class InviteResultCallback implements ResultCallback<Boolean> {
    final InviteDialogListener listener;
    private final String targetId;
    private final String groupType;

    InviteResultCallback(InviteDialogListener listener, String targetId, String groupType) {
        this.listener = listener;
        this.targetId = targetId;
        this.groupType = groupType;
    }

    @Override
    public void onSuccess(Boolean success) {
        listener.handler.roomView.hideLoading();
        if (success) {
            // Without a target id no message is sent, but the dialog is still closed.
            if (!TextUtils.isEmpty(targetId)) {
                String desc = ResourceUtils.getString(R.string.agree_invite_text);
                ChatMessage agreeMessage = ChatroomMessageFactory.buildTargetMessage(listener.handler.roomView.roomId, desc, targetId);
                AudioRoomView.sendChatMessage(listener.handler.roomView, agreeMessage, false);
            }
            // The dialog is dismissed only when it is showing; a false result leaves it open.
            if (listener.handler.roomView.inviteDialog.isShowing()) {
                listener.handler.roomView.inviteDialog.dismiss();
            }
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        listener.handler.roomView.hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            MessageToast.showMessage(msg);
        }
        // Code 1001 sends a limit text to the target: groupType "2" selects the group limit text
        // and any other type the family text. For example, code 1001 with type "2" sends the
        // group-limit message to targetId.
        if ((errorCode == 1001) && !TextUtils.isEmpty(targetId)) {
            String inviteMax = ResourceUtils.getString(R.string.family_invite_max_text);
            if (TextUtils.equals("2", groupType)) {
                inviteMax = ResourceUtils.getString(R.string.group_invite_max_text);
            }
            ChatMessage agreeMessage = ChatroomMessageFactory.buildTargetMessage(listener.handler.roomView.roomId, inviteMax, targetId);
            AudioRoomView.sendChatMessage(listener.handler.roomView, agreeMessage, false);
        }
    }
}
