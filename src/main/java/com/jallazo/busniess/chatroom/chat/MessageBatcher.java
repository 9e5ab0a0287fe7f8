/*
 * Paces delivery of queued chat messages to a ChatRoomCallback on the main thread. enqueue may be
 * called from any thread. start posts the batcher, which re-posts itself after each run until stop
 * removes it and drops the queue. With more than five messages waiting it hands five over at once
 * every 60 ms; otherwise it sends one every 180 ms.
 */
package com.jallazo.busniess.chatroom.chat;

import android.os.Handler;
import android.os.Looper;

import com.jallazo.busniess.im.model.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBatcher<T extends ChatMessage> implements MessageTask<T> {

    /**
     * Static, so every MessageBatcher instance shares this one lock.
     */
    private static final Object LOCK = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ChatRoomCallback<T> callback;
    private final CopyOnWriteArrayList<T> pending = new CopyOnWriteArrayList<>();
    private int interval = 180;

    public MessageBatcher(ChatRoomCallback<T> callback) {
        this.callback = callback;
    }

    public void start() {
        // Removing first means start() never leaves two self-rescheduling loops running.
        this.handler.removeCallbacks(this);
        this.handler.post(this);
    }

    public void enqueue(T message) {
        synchronized (LOCK) {
            this.pending.add(message);
        }
    }

    public void stop() {
        this.handler.removeCallbacksAndMessages(null);
        this.pending.clear();
    }

    @Override
    public void run() {
        if (this.pending.isEmpty()) {
            this.handler.removeCallbacks(this);
            // An idle run keeps the current interval, so a value from setInterval holds only until
            // the next delivery resets it to 60 or 180.
            this.handler.postDelayed(this, (long) this.interval);
            return;
        }
        synchronized (LOCK) {
            List<T> batch = null;
            try {
                // With a backlog, deliver five messages at once and poll faster.
                if (this.pending.size() > 5) {
                    this.callback.onStateChanged(true);
                    this.interval = 60;
                    // Example: with 7 pending, the first five go out as one batch and 2 remain;
                    // the next run, 60 ms later, sends one and returns to 180 ms.
                    batch = new ArrayList<>(this.pending.subList(0, 5));
                    this.pending.subList(0, 5).clear();
                    this.callback.onMessages(batch);
                } else {
                    this.callback.onStateChanged(false);
                    this.interval = 180;
                    this.callback.onMessage(this.pending.remove(0));
                }
            } catch (Exception e) {
                // Delivers a single message instead. The five removed above are put back first.
                if (batch != null) {
                    this.pending.addAll(0, batch);
                }
                this.callback.onStateChanged(false);
                this.interval = 180;
                if (!this.pending.isEmpty()) {
                    this.callback.onMessage(this.pending.remove(0));
                }
            }
        }
        this.handler.removeCallbacks(this);
        this.handler.postDelayed(this, (long) this.interval);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
