/*
 * Reacts to a family or group invite dialog. Refusing posts a targeted refusal chat message back
 * to the inviter; agreeing sends a group card request, and InviteResultCallback turns its result
 * into a chat reply.
 */
package com.jallazo.busniess.chatroom.view;

import android.text.TextUtils;

import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.dialog.InviteDialog;
import com.jallazo.busniess.chatroom.ktv.ChatroomMessageFactory;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.wockaihei.R;

class InviteDialogListener implements InviteDialog.InviteActionListener {
    final RoomMessageHandler handler;

    InviteDialogListener(RoomMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRefuse(String inviteId) {
        // An empty invite id leaves no one to reply to, so nothing is sent.
        if (TextUtils.isEmpty(inviteId)) return;
        String refuseMsg = ResourceUtils.getString(R.string.refuse_invite_text);
        ChatMessage refuseMessage = ChatroomMessageFactory.buildTargetMessage(handler.roomView.roomId, refuseMsg, inviteId);
        AudioRoomView.sendChatMessage(handler.roomView, refuseMessage, false);
    }

    @Override
    public void onAgree(String groupType, String groupId, String targetId) {
        handler.roomView.showLoading();
        // Loading stays up until InviteResultCallback clears it on either outcome; targetId and
        // groupType are kept there to pick the reply text.
        FamilyRequests.sendGroupCard(groupType, groupId, targetId, "1", "", new InviteResultCallback(this, targetId, groupType));
    }
}
