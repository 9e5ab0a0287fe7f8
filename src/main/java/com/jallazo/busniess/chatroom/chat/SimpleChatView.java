/*
 * Frame-layout chat view that inflates a fading RecyclerView and hands all message handling to a
 * ChatRoomMsgController. A controller exists only after setMessageSource or setMessages, and each
 * of these stops and replaces any earlier one. Before that, and after release, the add, flush and
 * buffer-time calls do nothing and getAdapterData returns null. Item animations are shortened
 * during setup.
 */
package com.jallazo.busniess.chatroom.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter;
import com.jallazo.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.jallazo.busniess.chatroom.chat.widget.VerticalFadingRecyclerView;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleChatView<T extends ChatMessage,V extends BaseDiffAdapter<ChatMessage, ChatBaseMsgHolder>> extends FrameLayout {

    private VerticalFadingRecyclerView recyclerView;
    private ChatRoomMsgController<T> controller;

    public SimpleChatView(Context context) {
        super(context);
        initView();
    }


    public SimpleChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Reuses the RecyclerView's animator if it has one, else installs a DefaultItemAnimator; both
     * branches set the same durations: 100 ms for add and remove, 200 ms for change and move.
     */
    private void initView() {
        inflate(getContext(), R.layout.chat_room_view, this);
        recyclerView = (VerticalFadingRecyclerView) findViewById(R.id.recyclerMsgView);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator == null) {
            DefaultItemAnimator itemAnimator1 = new DefaultItemAnimator();
            itemAnimator1.setAddDuration(100L);
            itemAnimator1.setChangeDuration(200L);
            itemAnimator1.setMoveDuration(200L);
            itemAnimator1.setRemoveDuration(100L);
            recyclerView.setItemAnimator(itemAnimator1);
        } else {
            itemAnimator.setAddDuration(100L);
            itemAnimator.setChangeDuration(200L);
            itemAnimator.setMoveDuration(200L);
            itemAnimator.setRemoveDuration(100L);
        }
    }

    public void setMessageSource(String id) {
        if (controller != null) {
            // The old controller is stopped before a new one is bound to the same RecyclerView.
            controller.stopHelper();
        }
        controller = new ChatRoomMsgController(recyclerView);
        controller.initChatList(id);
    }

    public void setMessages(List<ChatMessage> messages) {
        if (controller != null) {
            controller.stopHelper();
        }
        controller = new ChatRoomMsgController(recyclerView);
        controller.setMessages(messages);
    }

    public void addMessage(ChatMessage message) {
        if (controller != null) {
            controller.notifyNewMessage(message);
        }
    }

    // Returns at most the last 30 messages.
    public List<ChatMessage> getMessageData() {
        // A new list is returned, so callers can change it without touching the controller's list;
        // any exception is printed and the list is returned with whatever was copied by then.
        List<ChatMessage> messages = new ArrayList<>();
        try {
            if (controller != null && controller.getMessages().size() > 0) {
                // Example: with 45 messages, subList(15, 45) copies the last 30; with 12 messages,
                // all 12 are copied.
                List<ChatMessage> subList = controller.getMessages().size() > 30 ? controller.getMessages().subList(controller.getMessages().size() - 30, controller.getMessages().size()) : controller.getMessages();
                messages.addAll(subList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    public List<ChatMessage> getAdapterData() {
        if (controller != null) {
            // Hands back the controller's own list, not a copy as getMessageData makes.
            return controller.getMessages();
        }
        return null;
    }

    public void flushMessages() {
        if (controller != null) {
            controller.jumpToLatest();
        }
    }

    public void setBufferTime(int millis) {
        if (controller != null) {
            controller.setHelperDuration(millis);
        }
    }


    /**
     * Nulling the controller after stopping it turns later calls into no-ops until a source is set
     * again.
     */
    public void release() {
        if (controller != null) {
            controller.stopHelper();
            controller = null;
        }
    }
}
