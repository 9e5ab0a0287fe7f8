/*
 * Process-wide list, reached through static methods, of group messages that mention the current
 * user. addAtMessage skips null and duplicate messages, and clearAtMeMessages empties the list.
 */
package com.jallazo.busniess.im.group;

import com.jallazo.busniess.im.model.message.ChatMessage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The group messages that @-mention the current user, until the "@ me" list is opened.
 */
public class ChatGroupStore {

    /**
     * A copy-on-write list, so a caller can iterate the list returned by getAtMeMessages while
     * another thread adds to it; each iteration sees a snapshot.
     */
    private static final CopyOnWriteArrayList<ChatMessage> atMeMessages = new CopyOnWriteArrayList<>();

    public static void addAtMessage(ChatMessage message) {
        if (message == null) {
            return;
        }
        for (ChatMessage item : atMeMessages) {
            // A duplicate is the same object, or one whose id matchesId accepts. A message with a
            // null id can only be a duplicate of itself.
            if (item == message || (message.getMsgId() != null && message.matchesId(item.getMsgId()))) {
                return;
            }
        }
        atMeMessages.add(message);
    }

    public static CopyOnWriteArrayList<ChatMessage> getAtMeMessages() {
        return atMeMessages;
    }

    public static void clearAtMeMessages() {
        atMeMessages.clear();
    }

    public static boolean hasNoAtMessage() {
        return atMeMessages.isEmpty();
    }
}
