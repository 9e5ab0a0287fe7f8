package com.jallazo.busniess.im.layout.base;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * IM events fanned out by ImListenerRegistry. Each listener overrides what it needs; the two
 * names of the message events lead to the same place.
 */
public abstract class IMMessageListener {

    public void onReceiveMessage(V2TIMMessage message) {
        onMessageReceived(message);
    }

    public void onMessageReceived(V2TIMMessage message) {
    }

    public void onMessageModified(V2TIMMessage message) {
        onMessageChanged(message);
    }

    public void onMessageChanged(V2TIMMessage message) {
    }

    public void onKickedOffline() {
    }

    public void onMemberKicked(String groupID, List<V2TIMGroupMemberInfo> userList) {
    }

    public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo memberInfo) {
    }
}
