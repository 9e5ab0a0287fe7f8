package com.jallazo.busniess.im.conversation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.bean.ConversationMeta;
import com.jallazo.busniess.im.convert.V2MessageConverter;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM conversation list: loaded from the SDK, kept up to date by its conversation listener,
 * sorted pinned first, then newest first. Tells its listeners of list changes and of the total
 * unread count (tab badge, room bar).
 */
public class ConversationManager {

    public interface UnreadCountListener {
        void onTotalUnreadChanged(long totalUnread);
    }

    public interface ConversationListener {
        void onConversationsChanged(List<ConversationInfo> conversations);
    }

    private static volatile ConversationManager instance;

    private final List<ConversationInfo> conversations = new ArrayList<>();
    private final Map<String, ConversationMeta> metas = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<UnreadCountListener> unreadListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long totalUnreadCount;
    private boolean listening;

    private final V2TIMConversationListener sdkListener = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            merge(conversationList);
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            merge(conversationList);
        }

        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            notifyUnread(totalUnreadCount);
        }
    };

    public static ConversationManager getInstance() {
        if (instance == null) {
            synchronized (ConversationManager.class) {
                if (instance == null) {
                    instance = new ConversationManager();
                }
            }
        }
        return instance;
    }

    private ConversationManager() {
    }

    private synchronized void listen() {
        if (!listening) {
            listening = true;
            V2TIMManager.getConversationManager().addConversationListener(sdkListener);
        }
    }

    /**
     * Loads the whole list from the SDK (pages of 100), then tells the listeners.
     */
    public void loadConversations() {
        listen();
        loadPage(0, new ArrayList<V2TIMConversation>());
    }

    private void loadPage(long nextSeq, final List<V2TIMConversation> loaded) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, 100,
                new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult result) {
                        if (result.getConversationList() != null) {
                            loaded.addAll(result.getConversationList());
                        }
                        if (!result.isFinished()) {
                            loadPage(result.getNextSeq(), loaded);
                            return;
                        }
                        synchronized (ConversationManager.this) {
                            conversations.clear();
                        }
                        merge(loaded);
                        refreshTotalUnreadCount();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        notifyConversations();
                    }
                });
    }

    private void merge(List<V2TIMConversation> list) {
        if (list != null) {
            synchronized (this) {
                for (V2TIMConversation conversation : list) {
                    ConversationInfo info = convert(conversation);
                    if (info == null) {
                        continue;
                    }
                    int index = indexOf(info.getConversationId());
                    if (index >= 0) {
                        conversations.set(index, info);
                    } else {
                        conversations.add(info);
                    }
                }
                sort(conversations);
            }
        }
        notifyConversations();
    }

    private int indexOf(String conversationId) {
        for (int i = 0; i < conversations.size(); i++) {
            if (TextUtils.equals(conversations.get(i).getConversationId(), conversationId)) {
                return i;
            }
        }
        return -1;
    }

    private ConversationInfo convert(V2TIMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        boolean group = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        ConversationInfo info = new ConversationInfo();
        info.setConversationId(conversation.getConversationID());
        info.setId(group ? conversation.getGroupID() : conversation.getUserID());
        info.setGroup(group);
        info.setTitle(TextUtils.isEmpty(conversation.getShowName()) ? info.getId() : conversation.getShowName());
        List<Object> icons = new ArrayList<>();
        if (!TextUtils.isEmpty(conversation.getFaceUrl())) {
            icons.add(conversation.getFaceUrl());
        }
        info.setIconUrlList(icons);
        info.setUnRead(conversation.getUnreadCount());
        info.setTop(conversation.isPinned());
        if (conversation.getLastMessage() != null) {
            ChatMessage last = V2MessageConverter.convertMessage(conversation.getLastMessage(), group);
            info.setLastMessage(last);
            info.setLastMessageTime(conversation.getLastMessage().getTimestamp());
        }
        if (!group && !TextUtils.isEmpty(conversation.getShowName())) {
            ConversationMeta meta = new ConversationMeta();
            meta.setExtraId(conversation.getShowName());
            meta.setExtraName(conversation.getFaceUrl());
            metas.put(info.getId(), meta);
        }
        return info;
    }

    private static void sort(List<ConversationInfo> list) {
        Collections.sort(list, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
    }

    /**
     * A copy of the list, pinned first, then newest first.
     */
    public synchronized List<ConversationInfo> getSortedConversations() {
        return new ArrayList<>(conversations);
    }

    /**
     * Name (extraId), face (extraName) and gender (extraType) known for a peer from its
     * conversation; null when none.
     */
    public ConversationMeta getUserInfo(String id) {
        return id == null ? null : metas.get(id);
    }

    public void putUserInfo(String id, ConversationMeta meta) {
        if (id != null && meta != null) {
            metas.put(id, meta);
        }
    }

    public long getTotalUnreadCount() {
        return totalUnreadCount;
    }

    public void refreshTotalUnreadCount() {
        listen();
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                notifyUnread(count == null ? 0 : count);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void notifyUnread(final long count) {
        totalUnreadCount = count;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (UnreadCountListener listener : unreadListeners) {
                    listener.onTotalUnreadChanged(count);
                }
            }
        });
    }

    private void notifyConversations() {
        final List<ConversationInfo> list = getSortedConversations();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ConversationListener listener : conversationListeners) {
                    listener.onConversationsChanged(list);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void addUnreadListener(UnreadCountListener listener) {
        if (listener != null && !unreadListeners.contains(listener)) {
            unreadListeners.add(listener);
        }
    }

    public void removeUnreadListener(UnreadCountListener listener) {
        unreadListeners.remove(listener);
    }

    public void addConversationListener(ConversationListener listener) {
        if (listener != null && !conversationListeners.contains(listener)) {
            conversationListeners.add(listener);
        }
    }

    public void removeConversationListener(ConversationListener listener) {
        conversationListeners.remove(listener);
    }

    /**
     * Drops a group's conversation (the user is no longer in the group).
     */
    public void removeGroupConversation(final String groupId) {
        synchronized (this) {
            for (int i = conversations.size() - 1; i >= 0; i--) {
                ConversationInfo info = conversations.get(i);
                if (info.isGroup() && TextUtils.equals(info.getId(), groupId)) {
                    conversations.remove(i);
                }
            }
        }
        V2TIMManager.getConversationManager().deleteConversation("group_" + groupId, null);
        notifyConversations();
    }

    /**
     * Forgets the list and the counts (logout / main screen closed).
     */
    public synchronized void reset() {
        conversations.clear();
        metas.clear();
        totalUnreadCount = 0;
        conversationListeners.clear();
        if (listening) {
            listening = false;
            V2TIMManager.getConversationManager().removeConversationListener(sdkListener);
        }
    }
}
