package com.jallazo.busniess.im.interfaces;

import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.model.message.ChatMessage;

import java.util.List;

/**
 * The message list behind a CustomMessageListAdapter; it tells the adapter of each change.
 */
public interface MessageDataSource {

    List<ChatMessage> getMessages();

    void setAdapter(CustomMessageListAdapter adapter);
}
