/*
 * Holds the ChatInfo of the attached non-group chat, in one lazily created shared instance whose
 * constructor calls the inherited register(). addChat, removeChat and clearChats record chat
 * screen keys through the inherited addTypingUser, removeTypingUser and clearTypingUsers. attach
 * stores the ChatInfo after the base attach, and detach clears it.
 */
package com.jallazo.busniess.im.manager;

import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.layout.base.BaseChatMessageListener;
import com.jallazo.busniess.im.layout.base.ChatInfo;

public class SingleChatManager extends BaseChatMessageListener {
    private static final String TAG = SingleChatManager.class.getSimpleName();

    private ChatInfo chatInfo;

    private SingleChatManager() {
        super.register();
    }

    private static SingleChatManager instance;

    public static SingleChatManager getInstance() {
        if (instance == null) {
            // The instance is created on the first call, and every later call returns that same
            // object.
            instance = new SingleChatManager();
        }
        return instance;
    }
    
    /**
     * A chat screen opened (key: the screen's id); incoming messages are handled while one is open.
     */
    public void addChat(String chatKey) {
        addTypingUser(chatKey);
    }

    public void removeChat(String chatKey) {
        removeTypingUser(chatKey);
    }

    public void clearChats() {
        clearTypingUsers();
    }

    @Override
    public void detach() {
        super.detach();
        chatInfo = null;
        // The inherited hasMore flag is reset to true, so the next attach starts from that value.
        hasMore = true;
    }
    
    @Override
    protected void postMessageEvent(ChatMessage message) {

    }

    @Override
    public boolean isGroupChat() {
        return false;
    }

    @Override
    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    @Override
    public void attach(ChatInfo chatInfo) {
        super.attach(chatInfo);
        this.chatInfo = chatInfo;
    }
}
