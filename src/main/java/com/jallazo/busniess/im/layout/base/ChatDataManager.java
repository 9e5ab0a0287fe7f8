/*
 * Keeps the open chat's messages in one list and turns each change into an onDataChanged call that
 * carries a type and a count or an index. Incoming messages are checked against the stored list,
 * by equals or by message id, before they go in. History pages go in at the front; live and own
 * messages go at the end, and a known message becomes an update instead. CustomChatLayout receives
 * an instance from the manager's page load, sets it as the adapter's data source and gives it its
 * typing listener.
 */
package com.jallazo.busniess.im.layout.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.interfaces.MessageDataSource;
import com.jallazo.busniess.im.model.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the open chat, oldest first, and the change notices for the list adapter
 * (CustomMessageListAdapter.onDataChanged types: 0 all, 1/2 older ones inserted at the top,
 * 3 new ones appended, 4 one changed, 5 one removed). Notices run on the main thread.
 */
public class ChatDataManager implements MessageDataSource {

    public interface TypingListener {
        void onTyping(String text);
    }

    /**
     * getMessages returns this list itself, so the adapter reads it live. A caller that changes it
     * directly must call notifyChanged afterwards.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private CustomMessageListAdapter adapter;
    /**
     * Only stored and returned here.
     */
    private boolean groupMode;
    private TypingListener typingListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public List<ChatMessage> getMessages() {
        return messages;
    }

    @Override
    public void setAdapter(CustomMessageListAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean isGroupMode() {
        return groupMode;
    }

    public void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    /**
     * With no adapter, the notice is dropped, not queued. Off the main thread the notice is
     * posted, so the list has already changed when the adapter hears of it.
     */
    private void notifyAdapter(final int type, final int value) {
        if (adapter == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            adapter.onDataChanged(type, value);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The adapter is read again when the runnable runs, so a setAdapter(null) in
                    // between drops the notice.
                    if (adapter != null) {
                        adapter.onDataChanged(type, value);
                    }
                }
            });
        }
    }

    private int indexOf(String msgId) {
        // A null or empty id never matches. A message without an id is found only through
        // List.contains or List.indexOf, which use equals.
        if (TextUtils.isEmpty(msgId)) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).matchesId(msgId)) {
                return i;
            }
        }
        return -1;
    }

    private boolean contains(ChatMessage message) {
        // message must not be null; every caller checks for null first.
        return messages.contains(message) || indexOf(message.getMsgId()) >= 0;
    }

    /**
     * Appends one message (own message being sent, or a single live one); a message already in
     * the list is refreshed instead.
     */
    public void addMessage(ChatMessage message) {
        if (message == null) {
            return;
        }
        // A message already present is not added a second time. It replaces the stored entry and
        // redraws it (type 4 at its index).
        if (contains(message)) {
            updateMessage(message);
            return;
        }
        messages.add(message);
        notifyAdapter(3, 1);
    }

    public void appendMessage(ChatMessage message) {
        if (message == null) {
            // no more history: only the header row changes
            notifyAdapter(2, 0);
            return;
        }
        addMessage(message);
    }

    /**
     * New messages at the end.
     */
    public void addNewMessages(List<ChatMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Counts only the messages accepted. A duplicate inside the same batch is skipped too,
        // because each accepted message is already in the list when the next one is checked.
        // Example: a batch of three with one known message sends (3, 2); a batch with none new
        // sends nothing.
        int added = 0;
        for (ChatMessage message : list) {
            if (message != null && !contains(message)) {
                messages.add(message);
                added++;
            }
        }
        if (added > 0) {
            notifyAdapter(3, added);
        }
    }

    /**
     * A page of messages: older history goes to the top, otherwise to the end.
     */
    public void addMessages(List<ChatMessage> list, boolean isHistory) {
        // A null page counts as empty. As history it still sends (1, 0).
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!isHistory) {
            addNewMessages(list);
            return;
        }
        // Kept in page order and placed before the first stored message. Example: stored [C] plus
        // page [A, B] gives [A, B, C] and the notice (1, 2).
        List<ChatMessage> fresh = new ArrayList<>();
        for (ChatMessage message : list) {
            if (message != null && !contains(message)) {
                fresh.add(message);
            }
        }
        messages.addAll(0, fresh);
        notifyAdapter(1, fresh.size());
    }

    /**
     * With notify false the adapter is not told; a later notifyChanged catches it up.
     */
    public void setMessages(List<ChatMessage> list, boolean notify) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        if (notify) {
            notifyAdapter(0, messages.size());
        }
    }

    public ChatMessage getMessage(String msgId) {
        int index = indexOf(msgId);
        return index >= 0 ? messages.get(index) : null;
    }

    /**
     * Replaces the message with the same id (or the same object) and redraws its row.
     */
    public boolean updateMessage(ChatMessage message) {
        if (message == null) {
            return false;
        }
        // Matches by equals first and by id second, so an object without an id can still be found.
        int index = messages.indexOf(message);
        if (index < 0) {
            index = indexOf(message.getMsgId());
        }
        if (index < 0) {
            return false;
        }
        // The new object takes the old one's place, so the row keeps its position.
        messages.set(index, message);
        notifyAdapter(4, index);
        return true;
    }

    public void refreshMessage(ChatMessage message) {
        updateMessage(message);
    }

    /**
     * An index outside 0..size-1 is ignored silently.
     */
    public void removeMessage(int index) {
        if (index < 0 || index >= messages.size()) {
            return;
        }
        messages.remove(index);
        notifyAdapter(5, index);
    }

    /**
     * Turns the message into a revoke tip (status and type 275).
     */
    public void revokeMessage(String msgId) {
        // An unknown or empty id does nothing. A found message is changed in place, not replaced,
        // and all three of its fields get STATUS_REVOKE.
        int index = indexOf(msgId);
        if (index < 0) {
            return;
        }
        ChatMessage message = messages.get(index);
        message.setStatus(ChatMessage.STATUS_REVOKE);
        message.setMsgType(ChatMessage.STATUS_REVOKE);
        message.setRevokeType(ChatMessage.STATUS_REVOKE);
        notifyAdapter(4, index);
    }

    /**
     * Only forwarded. CustomAbsChatLayout's listener moves the work to the main thread itself.
     */
    public void updateTyping(String text) {
        if (typingListener != null) {
            typingListener.onTyping(text);
        }
    }

    public void notifyChanged() {
        notifyAdapter(0, messages.size());
    }

    public void clear() {
        messages.clear();
        notifyAdapter(0, 0);
    }
}
