package com.jallazo.busniess.call.signal.manager;

import com.jallazo.busniess.b.a.callback.CallSignalListener;
import com.jallazo.busniess.b.a.longlink.LongLinkManager;

import org.json.JSONObject;

/**
 * The app's face of the long link (LongLinkManager): starts and stops it, rechecks it when a
 * screen needs it, hands server notifications to its listeners and sends signals (for example
 * CHAT_WRITING) to another user through the server.
 */
public class CallSignalManager {

    private static volatile CallSignalManager instance;

    public static CallSignalManager getInstance() {
        if (instance == null) {
            synchronized (CallSignalManager.class) {
                if (instance == null) {
                    instance = new CallSignalManager();
                }
            }
        }
        return instance;
    }

    private CallSignalManager() {
    }

    public void start() {
        LongLinkManager.getInstance().start();
    }

    public void stop() {
        LongLinkManager.getInstance().release();
    }

    /**
     * Rechecks the link; a stale one is connected again.
     */
    public boolean connect() {
        return LongLinkManager.getInstance().checkLink();
    }

    public void init() {
        connect();
    }

    public void addListener(CallSignalListener listener) {
        LongLinkManager.getInstance().addMessageListener(listener);
    }

    public void removeListener(CallSignalListener listener) {
        LongLinkManager.getInstance().removeMessageListener(listener);
    }

    public boolean sendSignal(int callType, String channelId, String imBizType, String targetAccid,
                              String requestFunction, JSONObject info, JSONObject data) {
        return LongLinkManager.getInstance().sendSignal(callType, channelId, imBizType, targetAccid,
                requestFunction, info, data);
    }
}
