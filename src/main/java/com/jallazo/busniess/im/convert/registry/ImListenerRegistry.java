/*
 * Keeps one static set of SDK listeners and one list of app listeners, and relays SDK events to
 * that list. init adds the three SDK listeners at most once, guarded by a synchronized flag.
 * register calls init first, so registering before login still hooks the SDK. The list is a
 * CopyOnWriteArrayList, so a listener can register or unregister from another thread, or inside a
 * callback, while an event is being relayed; each loop walks the snapshot taken when it began.
 */
package com.jallazo.busniess.im.convert.registry;

import com.jallazo.busniess.im.layout.base.IMMessageListener;
import com.jallazo.busniess.im.precheck.ImMessageHandler;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the IM SDK once (new and modified messages, kick-off, group kicks and dismissals)
 * and fans the events out to the registered IMMessageListeners. Every new message also goes to
 * ImMessageHandler for its side effects (ban, popups, notification).
 */
public class ImListenerRegistry {

    private static final CopyOnWriteArrayList<IMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set once and never reset here, so the SDK listeners are added only one time per process.
     */
    private static boolean hooked;

    private static final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // The handler runs before any app listener sees the message, and only for new
            // messages, not modified ones.
            ImMessageHandler.handleMessage(msg);
            for (IMMessageListener listener : listeners) {
                listener.onReceiveMessage(msg);
            }
        }

        @Override
        public void onRecvMessageModified(V2TIMMessage msg) {
            for (IMMessageListener listener : listeners) {
                listener.onMessageModified(msg);
            }
        }
    };

    private static final V2TIMGroupListener groupListener = new V2TIMGroupListener() {
        @Override
        public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
            for (IMMessageListener listener : listeners) {
                listener.onMemberKicked(groupID, memberList);
            }
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            for (IMMessageListener listener : listeners) {
                listener.onGroupDismissed(groupID, opUser);
            }
        }
    };

    private static final V2TIMSDKListener sdkListener = new V2TIMSDKListener() {
        @Override
        public void onKickedOffline() {
            for (IMMessageListener listener : listeners) {
                listener.onKickedOffline();
            }
        }
    };

    /**
     * Hooks the SDK listeners; called on IM login and on each registration.
     */
    public static synchronized void init() {
        if (hooked) {
            return;
        }
        hooked = true;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
        V2TIMManager.getInstance().addGroupListener(groupListener);
        V2TIMManager.getInstance().addIMSDKListener(sdkListener);
    }

    public static void register(IMMessageListener listener) {
        init();
        // Null is ignored and a listener already in the list is not added twice, so each event
        // reaches it once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(IMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Same as register.
     */
    public static void addListener(IMMessageListener listener) {
        register(listener);
    }

    /**
     * Same as unregister.
     */
    public static void removeListener(IMMessageListener listener) {
        unregister(listener);
    }

    /**
     * Only the app listeners are dropped. The SDK listeners stay attached and hooked stays true,
     * so events keep arriving and are relayed to whatever registers later.
     */
    public static void removeAll() {
        listeners.clear();
    }
}
