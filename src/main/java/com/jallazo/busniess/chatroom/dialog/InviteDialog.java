package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * A group (family / small group) invite received in the room: agree joins the group, refuse
 * answers the inviter.
 */
public class InviteDialog extends BaseDialog {

    public interface InviteActionListener {
        void onRefuse(String inviteId);

        void onAgree(String groupType, String groupId, String targetId);
    }

    public InviteDialog(Context context) {
        super(context);
    }
}
