package com.jallazo.busniess.im.convert;

import android.text.TextUtils;

/**
 * Whether a user (IM id / invite code) is a friend, from the IM friend list loaded at login.
 */
public class FriendChecker {

    public static boolean isFriend(String id) {
        return !TextUtils.isEmpty(id) && FriendRelationCache.isRelationFriend(id);
    }
}
