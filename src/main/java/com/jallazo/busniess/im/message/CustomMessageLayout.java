/*
 * Shows chat messages in a vertical list stacked from the bottom. The click and long-press
 * listeners are kept in fields and pushed into a CustomMessageListAdapter whenever the adapter or
 * a listener is set, so the two can be set in either order. The long-press popup chooses copy,
 * revoke and delete items from the message's type, status and age and from the user's family role.
 * Delete and the post-revoke update go to the BaseChatMessageListener given by setChatManager, and
 * neither reaches the list while it is unset.
 */
package com.jallazo.busniess.im.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.layout.base.BaseChatMessageListener;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.jallazo.wockaihei.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * The chat's message list (header row, user card row, then the messages). Long-press menus:
 * copy a text, delete, and revoke an own message (or any message for a family manager) within
 * two minutes.
 */
public class CustomMessageLayout extends RecyclerView {

    /**
     * Clicks on a row. Each screen overrides the ones it handles.
     */
    public interface MessageLayoutListener {
        default void onMessageClick(View view, int position, ChatMessage message) {
        }

        default void onMessageLongClick(View view, int position, ChatMessage message) {
        }

        /**
         * Delegates to onAvatarClick, so a screen that overrides only onAvatarClick also handles
         * icon clicks.
         */
        default void onUserIconClick(View view, int position, ChatMessage message) {
            onAvatarClick(view, position, message);
        }

        default void onAvatarClick(View view, int position, ChatMessage message) {
        }

        default void onReSendClick(View view, int position, ChatMessage message) {
        }

        default void onReplyClick(View view, int position, ChatMessage message) {
        }
    }

    /**
     * Long presses on a row's content or avatar.
     */
    public interface MessageContentListener {
        default void onMessageLongClick(View view, int position, ChatMessage message) {
        }

        default void onUserIconLongClick(View view, int position, ChatMessage message, Object extra) {
        }
    }

    /**
     * Revoke window in seconds. It is compared with an age computed from msgTime, which is also in
     * seconds.
     */
    private static final long REVOKE_LIMIT_SECONDS = 120;

    /**
     * The listeners are stored so that setAdapter can hand them to an adapter attached later.
     */
    private MessageLayoutListener listener;
    private MessageContentListener contentListener;
    private BaseChatMessageListener chatManager;
    private int chatContextFontSize;
    private int rightChatContentFontColor;
    private int leftChatContentFontColor;

    public CustomMessageLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomMessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomMessageLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacks from the end, so a short conversation sits at the bottom of the view rather than
        // the top.
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
    }

    @Override
    public CustomMessageListAdapter getAdapter() {
        // Returns null for any adapter that is not a CustomMessageListAdapter. The listener
        // setters then skip pushing to it.
        Adapter adapter = super.getAdapter();
        return adapter instanceof CustomMessageListAdapter ? (CustomMessageListAdapter) adapter : null;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Passes the stored listeners to a new custom adapter. Listeners set later reach it
        // through the setters below.
        if (adapter instanceof CustomMessageListAdapter) {
            ((CustomMessageListAdapter) adapter).setListener(listener);
            ((CustomMessageListAdapter) adapter).setContentListener(contentListener);
        }
    }

    public void setChatManager(BaseChatMessageListener chatManager) {
        this.chatManager = chatManager;
    }

    public void setOnItemClickListener(MessageLayoutListener listener) {
        this.listener = listener;
        if (getAdapter() != null) {
            getAdapter().setListener(listener);
        }
    }

    public MessageLayoutListener getOnItemClickListener() {
        return listener;
    }

    public void setContentListener(MessageContentListener contentListener) {
        this.contentListener = contentListener;
        if (getAdapter() != null) {
            getAdapter().setContentListener(contentListener);
        }
    }

    public int getChatContextFontSize() {
        return chatContextFontSize;
    }

    public void setChatContextFontSize(int size) {
        this.chatContextFontSize = size;
    }

    public int getRightChatContentFontColor() {
        return rightChatContentFontColor;
    }

    public void setRightChatContentFontColor(int color) {
        this.rightChatContentFontColor = color;
    }

    public int getLeftChatContentFontColor() {
        return leftChatContentFontColor;
    }

    public void setLeftChatContentFontColor(int color) {
        this.leftChatContentFontColor = color;
    }

    public boolean isAtBottom() {
        // True when the list cannot scroll further down, which includes content short enough to
        // need no scrolling.
        return !canScrollVertically(1);
    }

    public void scrollToEnd() {
        // Uses super.getAdapter, so it scrolls with any adapter type, not only
        // CustomMessageListAdapter.
        Adapter adapter = super.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * The long-press menu of the message at list index index.
     *
     * @param role           the user's family role (1 owner, 2 manager...) in a family group, 0 elsewhere
     * @param isFamilyGroup  true in a family group, where managers may revoke any message
     */
    public void showItemPopMenu(final int index, final ChatMessage message, View anchor, int role, boolean isFamilyGroup) {
        if (message == null || anchor == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        final Menu menu = popup.getMenu();
        // Copy is offered only for a text message (type 0) whose display text is non-empty.
        final boolean text = message.getMsgType() == 0 && !TextUtils.isEmpty(message.getExtra());
        if (text) {
            menu.add(0, 1, 0, R.string.im_menu_copy);
        }
        // Current time in milliseconds is divided by 1000 and msgTime in seconds is subtracted. A
        // message sent 90 seconds ago gives 90.
        long age = System.currentTimeMillis() / 1000 - message.getMsgTime();
        // Counts as a manager only inside a family group with role 1 or 2. Any other role, or any
        // non-family chat, gives false.
        boolean manager = isFamilyGroup && (role == 1 || role == 2);
        // Needs a sent message that still has its SDK message, sent by this user or seen by a
        // manager. Non-managers also need the 120-second window. An own message at age 90 shows
        // revoke and at age 150 does not. A manager sees it at any age on anyone's message.
        if (message.getStatus() == ChatMessage.STATUS_SEND_SUCCESS && (message.isSelf() || manager)
                && (manager || age <= REVOKE_LIMIT_SECONDS) && message.getTimMessage() != null) {
            menu.add(0, 2, 1, R.string.im_menu_revoke);
        }
        // Delete is always offered. Item ids 1, 2 and 3 match the switch below, and the order
        // values keep copy, revoke and delete in that order.
        menu.add(0, 3, 2, R.string.im_menu_delete);
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 1:
                    ChatUtils.copyText(getContext(), message.getExtra());
                    return true;
                case 2:
                    revoke(message);
                    return true;
                case 3:
                    if (chatManager != null) {
                        // The list index is passed along with the message so the chat manager can
                        // remove that row.
                        chatManager.deleteMessage(index, message);
                    }
                    return true;
                default:
                    // Unknown ids return false, so the click counts as not consumed.
                    return false;
            }
        });
        popup.show();
    }

    private void revoke(final ChatMessage message) {
        // The revoke goes through the SDK. The local list changes only on success, through
        // handleInvoke with the message id.
        V2TIMManager.getMessageManager().revokeMessage(message.getTimMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (chatManager != null) {
                    chatManager.handleInvoke(message.getMsgId());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
