// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): conversation list kept by the replacement (see IMRelay).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations exist only in this in-memory list, built from the messages this client sends and
 * receives, so a fresh login starts with an empty list.
 */
public class V2TIMConversationManager {
    static final CopyOnWriteArrayList<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** Called on the main thread after a conversation got a message or was read. */
    static void notifyChanged(V2TIMConversation c, boolean isNew) {
        List<V2TIMConversation> one = Collections.singletonList(c);
        long total = IMRelay.totalUnread();
        for (V2TIMConversationListener l : listeners) {
            if (isNew) l.onNewConversation(one);
            else l.onConversationChanged(one);
            l.onTotalUnreadMessageCountChanged(total);
        }
    }

    /** The page is read when the answer runs, so a message dispatched before it is in it. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        IMRelay.MAIN.post(() -> {
            List<V2TIMConversation> all = IMRelay.conversationList();
            V2TIMConversationResult r = new V2TIMConversationResult();
            int from = (int) Math.max(0, Math.min(nextSeq, all.size()));
            int to = Math.min(all.size(), from + Math.max(1, count));
            r.conversationList.addAll(all.subList(from, to));
            r.nextSeq = to;
            r.finished = to >= all.size();
            if (callback != null) callback.onSuccess(r);
        });
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMConversation c;
        synchronized (IMRelay.class) {
            c = IMRelay.conversations.get(conversationID);
        }
        if (c == null) {
            IMRelay.fail(callback, IMRelay.ERR_INVALID, "conversation not found");
        } else {
            IMRelay.answer(callback, c);
        }
    }

    public void getConversationList(List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        List<V2TIMConversation> out = new ArrayList<>();
        synchronized (IMRelay.class) {
            for (String id : conversationIDList) {
                V2TIMConversation c = IMRelay.conversations.get(id);
                if (c != null) out.add(c);
            }
        }
        IMRelay.answer(callback, out);
    }

    /**
     * Only the local entry is removed, and the call succeeds even for an unknown ID, whereas the
     * real SDK also deletes the conversation on the server.
     */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        synchronized (IMRelay.class) {
            IMRelay.conversations.remove(conversationID);
        }
        IMRelay.ok(callback);
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        synchronized (IMRelay.class) {
            V2TIMConversation c = IMRelay.conversations.get(conversationID);
            if (c != null) {
                c.draftText = draftText;
                c.draftTimestamp = System.currentTimeMillis() / 1000;
            }
        }
        IMRelay.ok(callback);
    }

    /**
     * Pinning changes only the local copy and fires no onConversationChanged, whereas the real SDK
     * syncs the pin to the server and reports the change to conversation listeners.
     */
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        synchronized (IMRelay.class) {
            V2TIMConversation c = IMRelay.conversations.get(conversationID);
            if (c != null) c.pinned = isPinned;
        }
        IMRelay.ok(callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        IMRelay.answer(callback, IMRelay.totalUnread());
    }
}
