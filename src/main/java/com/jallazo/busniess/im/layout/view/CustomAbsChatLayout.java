/*
 * Holds the peer-typing timer for the chat layout. The TypingListener handed to ChatDataManager
 * moves each notice onto the main thread, where a start notice calls onTypingStart and re-arms a
 * single end runnable, and "0" runs that runnable at once. Subclasses call stopTyping on close to
 * drop a pending end.
 */
package com.jallazo.busniess.im.layout.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jallazo.busniess.im.layout.base.ChatDataManager;

/**
 * Base of the chat layout: the peer's typing state. A typing notice ("1", or any text from an
 * IM input-status message) starts it; "0" or 5 s without a new notice ends it.
 */
public class CustomAbsChatLayout extends LinearLayout {

    public interface TypingCallback {
        void onTypingStart();

        void onTypingEnd();
    }

    /**
     * The window runs from the last notice: notices at 0 s and 3 s end typing at 8 s.
     */
    private static final long TYPING_TIMEOUT = 5000L;

    private TypingCallback typingCallback;
    private final Handler typingHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can cancel an end posted earlier.
     */
    private final Runnable typingEnd = new Runnable() {
        @Override
        public void run() {
            if (typingCallback != null) {
                typingCallback.onTypingEnd();
            }
        }
    };

    private final ChatDataManager.TypingListener typingListener = new ChatDataManager.TypingListener() {
        @Override
        public void onTyping(final String text) {
            // Notices can come from any thread; posting them keeps the callbacks and the timer on
            // the main thread.
            typingHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Cancels the pending end first, so each notice restarts the window instead of
                    // adding a second timer.
                    typingHandler.removeCallbacks(typingEnd);
                    // "0" ends typing at once with no timer left. Any other text, null included,
                    // counts as typing.
                    if ("0".equals(text)) {
                        typingEnd.run();
                        return;
                    }
                    if (typingCallback != null) {
                        typingCallback.onTypingStart();
                    }
                    typingHandler.postDelayed(typingEnd, TYPING_TIMEOUT);
                }
            });
        }
    };

    public CustomAbsChatLayout(Context context) {
        super(context);
    }

    public CustomAbsChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypingCallback(TypingCallback typingCallback) {
        this.typingCallback = typingCallback;
    }

    public ChatDataManager.TypingListener getTypingListener() {
        return typingListener;
    }

    /**
     * Cancels only the pending end; onTypingEnd is not called. A notice already posted can still
     * run.
     */
    protected void stopTyping() {
        typingHandler.removeCallbacks(typingEnd);
    }
}
