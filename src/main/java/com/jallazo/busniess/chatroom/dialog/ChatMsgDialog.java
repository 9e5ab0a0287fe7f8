/*
 * Lists the user's conversations from ConversationManager as tappable rows in a DialogPanel with a
 * close button. Tapping a row closes the dialog and opens a single or group chat with that
 * conversation. showDialog rebuilds the rows from the current sorted list each time before
 * showing.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.common.utils.ChatLauncher;

import java.util.List;

/**
 * The user's conversations, opened from the room's message button without leaving the room; a tap
 * opens that chat.
 */
public class ChatMsgDialog extends BaseDialog {

    private final DialogPanel panel;
    private final String roomId;

    public ChatMsgDialog(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        panel = new DialogPanel(context);
        DialogPanel.setText(panel.titleView, "消息");
        panel.addButton("关闭", 0xFF747C9C, v -> dismiss());
        panel.attach(this);
    }

    public void showDialog() {
        // Cleared first so that calling showDialog again does not stack a second copy of the rows.
        panel.body.removeAllViews();
        List<ConversationInfo> conversations = ConversationManager.getInstance().getSortedConversations();
        if (conversations != null) {
            for (final ConversationInfo info : conversations) {
                // The unread count is appended only when positive: title "Team" with 3 unread
                // gives "Team  (3)", and with 0 unread just "Team".
                String label = info.getTitle() + (info.getUnRead() > 0 ? "  (" + info.getUnRead() + ")" : "");
                panel.addItem(label, v -> {
                    dismiss();
                    // An empty group type means a one-to-one chat.
                    if (TextUtils.isEmpty(info.getGroupType())) {
                        ChatLauncher.startSingleChat(getContext(), info.getId(), "", info.getTitle());
                    } else {
                        ChatLauncher.startGroupChat(getContext(), info.getId(), "", info.getTitle());
                    }
                });
            }
        }
        show();
    }
}
