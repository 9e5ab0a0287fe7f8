/*
 * Keeps one authenticated long-lived socket of type "type_udp". It fetches the server address,
 * connects, sends an authentication request, and after a valid reply sends a heartbeat every 5 s.
 * A main-looper Handler drives each timed step (refetch, reconnect, heartbeat, auth watchdogs)
 * through WHAT_* messages, and the shared destroyed flag lets release() stop the cycle. Incoming
 * messages are split by business type: auth and heartbeat replies update link state, a few types
 * are handled directly, and the rest reach registered CallSignalListeners on the main thread.
 * start() begins the cycle, and checkLink() or a return to the foreground restarts it once
 * authentication has lapsed.
 */
package com.jallazo.busniess.b.a.longlink;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.b.a.callback.CallSignalListener;
import com.jallazo.busniess.b.a.callback.ChatStateListener;
import com.jallazo.busniess.b.a.callback.IpFetchCallback;
import com.jallazo.busniess.connection.im.log.UdpLogger;
import com.jallazo.busniess.connection.socket.callback.ConnectionCallback;
import com.jallazo.busniess.connection.socket.client.SocketManager;
import com.jallazo.busniess.gift.message.GiftMessageParser;
import com.jallazo.lib.common.utils.MainThreadExecutor;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class LongLinkManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LongLinkManager instance;

    /**
     * Heartbeats sent minus replies received. It is reset to 1 on each successful connection, and
     * the link is rebuilt once it passes 12.
     */
    private int retryCount = 1;  // 心跳重试次数
    /**
     * elapsedRealtime of the last auth success or heartbeat reply; isAuthValid treats the link as
     * stale 60 s after it.
     */
    private long lastAuthTime;   // 最后一次认证或心跳时间
    private boolean authenticated;
    /**
     * True from connect() until auth succeeds or the connection fails or closes. While it is set,
     * isAuthValid schedules no new fetch.
     */
    private boolean connecting;
    /**
     * Copy-on-write lists let listeners be added or removed while a main-thread dispatch loop
     * iterates them.
     */
    private CopyOnWriteArrayList<CallSignalListener> messageListeners = new CopyOnWriteArrayList<>();

    private final UdpLogger logger = new UdpLogger();

    public static LongLinkManager getInstance() {
        if (instance == null) {
            synchronized (LongLinkManager.class) {
                if (instance == null) {
                    instance = new LongLinkManager();
                }
            }
        }
        return instance;
    }

    private LongLinkManager() {

    }

    /**
     * Starts keeping the link: the app coming to the foreground rechecks it, and the address is
     * fetched now.
     */
    public void start() {
        // Removing first keeps repeated start() calls from registering the foreground listener
        // twice.
        ActivityTracker.removeStateListener(lifecycleCallback);
        ActivityTracker.addStateListener(lifecycleCallback);
        startFetchingIp();
    }

    /**
     * True while the link is authenticated; a stale link is fetched and connected again.
     */
    public boolean checkLink() {
        return isAuthValid();
    }

    /**
     * Null and already-registered listeners are ignored, so a listener is never held twice.
     */
    public void addMessageListener(CallSignalListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(CallSignalListener listener) {
        messageListeners.remove(listener);
    }

    public void addAuthCallback(ChatStateListener callback) {
        if (callback != null && !authCallbacks.contains(callback)) {
            authCallbacks.add(callback);
        }
    }

    public void removeAuthCallback(ChatStateListener callback) {
        authCallbacks.remove(callback);
    }

    /**
     * Sends one business request over the link, wrapped in the request envelope.
     */
    public boolean sendSignal(int callType, String channelId, String imBizType, String targetAccid,
                              String requestFunction, JSONObject info, JSONObject data) {
        // Uses requestType "3", and the caller's data object becomes the body, so its fields are
        // changed in place. Returns whatever SocketManager reports for the send.
        return SocketManager.getInstance().send("type_udp", buildRequest(imBizType, "3", callType, channelId,
                targetAccid, requestFunction, info, data));
    }

    private CopyOnWriteArrayList<ChatStateListener> authCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Set by release() and cleared again by startFetchingIp(). The async callbacks and most
     * handler steps check it, so events arriving after release do nothing.
     */
    private boolean destroyed;
    /**
     * Prevents overlapping address fetches. It is cleared when the fetch reports back, or on
     * release.
     */
    private boolean fetchingIp;

    /**
     * synchronized together with the fetchingIp check, so two triggers at once start only one
     * fetch. Pending fetch and heartbeat messages and the old socket are dropped first, so the new
     * address starts from a closed link.
     */
    private synchronized void startFetchingIp() {
        if (fetchingIp) {
            return;
        }
        destroyed = false;
        fetchingIp = true;
        log("开始获取长连接ip");
        handler.removeMessages(WHAT_FETCH_IP);
        handler.removeMessages(WHAT_HEARTBEAT);
        SocketManager.getInstance().close("type_udp");
        SocketManager.getInstance().fetchIp("type_udp", new IpFetchCallback() {
            @Override
            public void onIpFetched() {
                log("长连接ip获取成功");
                if (destroyed) {
                    return;
                }
                // fetchingIp is cleared only after connect() has set connecting (unless already
                // authenticated), so isAuthValid does not see both flags false in between.
                connect();
                fetchingIp = false;
            }

            @Override
            public void onIpFetchFailed() {
                if (destroyed) {
                    return;
                }
                log("长连接ip获取失败");
                handler.removeMessages(WHAT_FETCH_IP);
                // A failure retries the whole fetch after 5 s; the destroyed check above ends this
                // loop after release.
                handler.sendEmptyMessageDelayed(WHAT_FETCH_IP, 5000);
                fetchingIp = false;
                logger.record("udp:ip获取失败");
            }
        });
        logger.record("udp:开始获取长连接ip");
    }

    private boolean isAuthValid() {
        // Example: last reply at 100 000 ms, now 170 000 ms. Since 70 000 > 60 000, the link
        // counts as stale and falls through to recovery.
        if (authenticated) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastAuthTime > 60000L) {
                authenticated = false;
            } else {
                return true;
            }
        }
        // Whenever auth is not valid, the 8 s watchdog is re-armed. It reports onAuthTimeout
        // unless a successful authentication cancels it first.
        handler.removeMessages(WHAT_AUTH_TIMEOUT);
        handler.sendEmptyMessageDelayed(WHAT_AUTH_TIMEOUT, 8000);
        // An attempt already in flight is left to finish. Only an idle link schedules a new fetch,
        // 2 ms out, so it runs from the main-looper handler.
        if (connecting) {
            return false;
        }
        if (fetchingIp) {
            return false;
        }
        handler.removeMessages(WHAT_FETCH_IP);
        handler.sendEmptyMessageDelayed(WHAT_FETCH_IP, 2);
        return false;
    }

    private void connect() {
        // An authenticated link is never reconnected here. Callers wanting a fresh link clear
        // authenticated first, as the heartbeat step does.
        if (authenticated) {
            return;
        }
        connecting = true;
        log("开始连接长连接:");
        logger.record("udp:开始连接长连接");
        // Cancels heartbeats and pending reconnects belonging to the previous connection before
        // opening a new one.
        handler.removeMessages(WHAT_HEARTBEAT);
        handler.removeMessages(WHAT_RECONNECT);
        SocketManager.getInstance().connect("type_udp", new ConnectionCallback() {

            @Override
            public synchronized void onMessage(String data) {
                if (destroyed) {
                    SocketManager.getInstance().close("type_udp");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    String imBizType = json.optString("imBizType");
                    JSONObject body = json.optJSONObject("data");
                    // A reply with valid true marks the link live and cancels both auth watchdogs
                    // and any pending refetch. It then notifies auth callbacks and then message
                    // listeners on the main thread, and starts the heartbeat chain. Any other auth
                    // reply closes the socket.
                    if (TextUtils.equals("USER_AUTHENTICATE", imBizType)) {
                        if (body.optBoolean("valid") == true) {
                            log("认证成功:");
                            authenticated = true;
                            lastAuthTime = SystemClock.elapsedRealtime();
                            connecting = false;
                            handler.removeMessages(WHAT_AUTH_TIMEOUT);
                            handler.removeMessages(WHAT_AUTH_FAILED);
                            handler.removeMessages(WHAT_FETCH_IP);
                            MainThreadExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (ChatStateListener callback : authCallbacks) {
                                        if (callback != null) {
                                            callback.onAuthenticated();
                                        }
                                    }
                                    for (CallSignalListener listener : messageListeners) {
                                        if (listener != null) {
                                            listener.onConnected();
                                        }
                                    }
                                }
                            });
                            sendHeartbeat();
                            logger.record("udp:长链接认证成功");
                        } else {
                            SocketManager.getInstance().close("type_udp");
                            log("认证失败:");
                            logger.record("udp:长链接认证失败");
                        }
                    } else if (TextUtils.equals("HEARTBEAT", imBizType)) {
                        // Each reply offsets one sent heartbeat and refreshes lastAuthTime, which
                        // keeps isAuthValid true.
                        retryCount--;
                        lastAuthTime = SystemClock.elapsedRealtime();
                        log("心跳:");
                    }else if("PAY_SUCCESS".equals(imBizType)) {
                        log("支付成功:");
                        EventBus.getInstance().postEvent(22);
                    }else if("GIFT_NOTIFY".equals(imBizType)){
                        GiftMessageParser.parseGiftMessage(body);
                    }else {
                        // Any other type goes to the message listeners on the main thread. body is
                        // null when the message has no data object, and imBizType is empty when
                        // that field is missing. An exception from one listener ends delivery to
                        // the listeners after it.
                        MainThreadExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (CallSignalListener listener : messageListeners) {
                                        if (listener != null) {
                                            listener.onMessage(body, imBizType);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Everything except heartbeats is logged, and a message whose isReport is "1"
                    // is also reported in full through UdpLogger.
                    if(!TextUtils.equals("HEARTBEAT", imBizType)) {
                        log(":" + data);
                        if(json.has("isReport") && TextUtils.equals("1", json.optString("isReport"))){
                            logger.report(json.toString());
                        }
                    }


                } catch (Exception e) {
                    // Malformed JSON, or an auth reply with no data object, ends here and the
                    // message is dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnected() {
                if (destroyed) {
                    SocketManager.getInstance().close("type_udp");
                    return;
                }
                handler.removeMessages(WHAT_FETCH_IP);
                // A fresh connection resets the heartbeat balance and sends USER_AUTHENTICATE. If
                // no valid reply cancels WHAT_AUTH_FAILED within 15 s, the link restarts from the
                // address fetch.
                retryCount = 1;
                SocketManager.getInstance().send("type_udp", buildRequest("USER_AUTHENTICATE", "3", -1, "", "WO_CARRY"));
                handler.sendEmptyMessageDelayed(WHAT_AUTH_FAILED, 15000);
                log("连接成功:");
            }

            @Override
            public void onFailed(boolean refreshIp, String reason) {
                authenticated = false;
                connecting = false;
                log("连接失败:");
                // With refreshIp a new address is fetched after 5 s; otherwise connect() retries
                // the same address after 5 s.
                if (refreshIp) {
                    handler.sendEmptyMessageDelayed(WHAT_FETCH_IP, 5000);
                } else {
                    handler.sendEmptyMessageDelayed(WHAT_RECONNECT, 5000);
                }
                handler.removeMessages(WHAT_AUTH_FAILED);
                logger.record("udp:" + reason);
            }

            @Override
            public void onIdle() {

            }

            @Override
            public void onClosed() {
                authenticated = false;
                connecting = false;
                log("连接关闭:");
                // A refetch is scheduled only if none is pending, so a close following a failure
                // does not queue a second one.
                if (!destroyed && !handler.hasMessages(WHAT_FETCH_IP)) {
                    handler.sendEmptyMessageDelayed(WHAT_FETCH_IP, 5000);
                }
                logger.record("udp:长链接断开");
            }
        });
        for (CallSignalListener listener : messageListeners) {
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    /**
     * Each call sends one heartbeat and schedules the next check in 5 s. The chain continues
     * through WHAT_HEARTBEAT until retryCount passes 12 or the messages are removed.
     */
    private void sendHeartbeat() {
        SocketManager.getInstance().send("type_udp", buildRequest("HEARTBEAT", "3", -1, "", "WO_CARRY"));
        Message message = handler.obtainMessage();
        message.what = WHAT_HEARTBEAT;
        handler.sendMessageDelayed(message, 5000L);
    }

    /**
     * Handler message codes; they only need to be distinct from each other.
     */
    private static final int WHAT_RECONNECT = 5;
    private static final int WHAT_HEARTBEAT = 3;
    private static final int WHAT_FETCH_IP = 4;
    private static final int WHAT_AUTH_FAILED = 7;
    private static final int WHAT_AUTH_TIMEOUT = 6;

    /**
     * Bound to the main looper, so every timed step below runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_FETCH_IP:
                    if (destroyed) {
                        return;
                    }
                    handler.removeMessages(WHAT_FETCH_IP);
                    startFetchingIp();
                    break;
                case WHAT_AUTH_FAILED: // 连接成功后未收到认证回调
                    handler.removeMessages(WHAT_AUTH_FAILED);
                    logger.record("udp:连接成功但是没有认证回调");
                    if (destroyed) {
                        return;
                    }
                    // The silent connection is rebuilt from the address fetch; startFetchingIp
                    // closes the old socket first.
                    handler.removeMessages(WHAT_FETCH_IP);
                    startFetchingIp();
                    break;
                case WHAT_RECONNECT:
                    if (destroyed) {
                        return;
                    }
                    handler.removeMessages(WHAT_RECONNECT);
                    connect();
                    break;
                case WHAT_HEARTBEAT:
                    if (destroyed) {
                        return;
                    }
                    handler.removeMessages(WHAT_HEARTBEAT);
                    // Worked count: after connecting, retryCount is 1. With no replies, each 5 s
                    // tick adds one, so the 12th tick (60 s) makes it 13 > 12 and the link
                    // reconnects. A steady reply per tick keeps it at 1 or 2.
                    retryCount++;
                    if (retryCount > 6 * 2) {
                        // authenticated must be cleared first, or connect() would return
                        // immediately.
                        authenticated = false;
                        connect();
                    } else {
                        sendHeartbeat();
                    }
                    break;
                case WHAT_AUTH_TIMEOUT:
                    handler.removeMessages(WHAT_AUTH_TIMEOUT);
                    // This step does not check destroyed, but release() removes all pending
                    // messages, so it cannot fire after release.
                    for (ChatStateListener callback : authCallbacks) {
                        if (callback != null) {
                            callback.onAuthTimeout();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * destroyed makes late callbacks return, all handler messages are dropped, the socket is
     * closed and message listeners are cleared; auth callbacks stay registered. A later start()
     * clears destroyed again through startFetchingIp.
     */
    public void release() {
        log("页面退出");
        destroyed = true;
        fetchingIp = false;
        messageListeners.clear();
        handler.removeCallbacksAndMessages(null);
        SocketManager.getInstance().close("type_udp");
        ActivityTracker.removeStateListener(lifecycleCallback);
    }

    private JSONObject buildRequest(String imBizType, String requestType, int callType, String channelId, String requestFunction) {
        return buildRequest(imBizType, requestType, callType, channelId, null, requestFunction, null, null);
    }

    /**
     * Builds the envelope: sender account, app version, OS, app type, request type, a millisecond
     * timestamp and messageType "1". The business fields go in body. When data is given it becomes
     * the body and is modified in place. A null channelId or targetAccid leaves that key out,
     * since org.json removes a key put with null. If an exception is thrown, the partly filled
     * object is returned.
     */
    private JSONObject buildRequest(String imBizType, String requestType, int callType, String channelId,
                                    String targetAccid, String requestFunction, JSONObject info, JSONObject data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("requestFunction", requestFunction);
            obj.put("accid", UserSession.getAccid());
            obj.put("appver", UserSession.getAppVersion());
            obj.put("os", UserSession.getOs());
            obj.put("requestType", requestType);
            obj.put("apptypeid", UserSession.getAppTypeId());
            obj.put("timestamp", System.currentTimeMillis() + "");
            obj.put("messageType", "1");

            JSONObject body = data;
            if (body == null) {
                body = new JSONObject();
            }
            body.put("callType", callType + "");
            body.put("imBizType", imBizType);
            body.put("channelId", channelId);
            body.put("fromInviteCode", UserSession.getInviteCode());
            body.put("targetAccid", targetAccid);
            if (info != null) {
                body.put("chatInfo", info);
            }
            obj.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    private void log(String msg) {
    }

    // 生命周期监听
    private final ActivityTracker.AppStateListener lifecycleCallback = new ActivityTracker.AppStateListener() {
        @Override
        public void onStateChanged() {

        }

        @Override
        public void onForeground(Activity activity) {
            // Only a logged-in user triggers the check; isAuthValid then refetches if the link has
            // lapsed.
            if (UserSession.isLoggedIn()) {
                isAuthValid();
            }
        }

        @Override
        public void onBackground(Activity activity) {

        }
    };

}
