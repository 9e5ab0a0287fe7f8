package com.jallazo.busniess.chatroom.chat;

import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * A repeating delivery task for queued room messages. schedule/cancel/setDelay are the names the
 * controller uses for start/stop/setInterval.
 */
public interface MessageTask<T extends ChatMessage> extends Runnable {

    void start();

    void stop();

    void enqueue(T message);

    void setInterval(int interval);

    default void schedule() {
        start();
    }

    default void cancel() {
        stop();
    }

    default void setDelay(int delay) {
        setInterval(delay);
    }
}
