package com.jallazo.busniess.im.layout.base;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * IM events fanned out by ImListenerRegistry. Each listener overrides what it needs; the two
 * names of the message events lead to the same place.
 */
public interface IMMessageListener {

    default void onReceiveMessage(V2TIMMessage message) {
        onMessageReceived(message);
    }

    default void onMessageReceived(V2TIMMessage message) {
    }

    default void onMessageModified(V2TIMMessage message) {
        onMessageChanged(message);
    }

    default void onMessageChanged(V2TIMMessage message) {
    }

    default void onKickedOffline() {
    }

    default void onMemberKicked(String groupID, List<V2TIMGroupMemberInfo> userList) {
    }

    default void onGroupDismissed(String groupID, V2TIMGroupMemberInfo memberInfo) {
    }
}
