/*
 * Holds room friend relations in a static in-memory map that lives as long as the process and is
 * shared by every caller.
 */
package com.jallazo.busniess.chatroom.ktv;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;

import java.util.LinkedHashMap;

public class FriendRelationCache {
    private static final LinkedHashMap<String, RoomFriendRelation> relations = new LinkedHashMap<>();

    public static RoomFriendRelation getRelation(String friendId) {
        // Example key: user "u1" and friend "f9" give "u1-f9", so the same friend id stores a
        // separate relation for each logged-in user.
        String key = UserSession.getUserId() + "-" + friendId;
        return relations.get(key);
    }

    public static void setRelation(String friendId, RoomFriendRelation relation) {
        String key = UserSession.getUserId() + "-" + friendId;
        relations.put(key, relation);
    }
}
