/*
 * Relays message-revoke notices from the IM SDK to every registered handler, passing each one the
 * revoked message id. The SDK listener is attached only on the first addListener call and is never
 * detached, so no revokes are relayed before that call.
 */
package com.jallazo.busniess.im.model.message;

import com.jallazo.busniess.im.callback.ChatInvokeHandler;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the chat managers of a revoked message (by id), so that the open chat turns it into a
 * revoke tip.
 */
public class ChatMessageManager {

    private static final ChatMessageManager instance = new ChatMessageManager();

    private final CopyOnWriteArrayList<ChatInvokeHandler> handlers = new CopyOnWriteArrayList<>();
    private boolean hooked;

    private final V2TIMAdvancedMsgListener revokeListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvMessageRevoked(String msgID) {
            // The copy-on-write list iterates a snapshot, so a handler added or removed while
            // revokes are being dispatched does not disturb the loop.
            for (ChatInvokeHandler handler : handlers) {
                handler.handleInvoke(msgID);
            }
        }
    };

    public static ChatMessageManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so the hooked check and the SDK registration run only once even with concurrent
     * callers; a null or already-present handler is ignored.
     */
    public synchronized void addListener(ChatInvokeHandler handler) {
        if (!hooked) {
            hooked = true;
            V2TIMManager.getMessageManager().addAdvancedMsgListener(revokeListener);
        }
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeListener(ChatInvokeHandler handler) {
        handlers.remove(handler);
    }
}
