/*
 * Keeps two process-wide caches, room presence and love-bell status, each entry matched by invite
 * code. The refresh methods pack conversation ids into comma-separated batches and send one HTTP
 * request per batch. On a "200" reply the entries are parsed, merged into the matching cache and
 * then passed to the callback, and an EventBus event is posted once every batch has answered. The
 * find methods and markFriend read or patch the caches by invite code. loadLoveBellStatus answers
 * from the cache or falls back to a request, and clearCache empties both caches.
 */
package com.jallazo.busniess.im.conversation.status;

import android.os.SystemClock;
import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.bean.LoveBellStatus;
import com.jallazo.busniess.im.conversation.bean.RoomStatus;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationStatusManager {
    /**
     * Set once when the class loads, to one minute (60 * 1000 ms) past that moment on the
     * elapsedRealtime clock, and public so other code can read or move it.
     */
    public static long nextRefreshTime = SystemClock.elapsedRealtime() + (60 * 1000);
    private static ConversationStatusManager instance;

    /**
     * Lazy singleton; synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ConversationStatusManager getInstance() {
        if (instance == null) {
            instance = new ConversationStatusManager();
        }
        return instance;
    }

    /**
     * Copy-on-write lists, so index loops here never throw on concurrent changes, but each set,
     * remove or addAll copies the whole array.
     */
    private CopyOnWriteArrayList<RoomStatus> roomStatuses = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<LoveBellStatus> loveBellStatuses = new CopyOnWriteArrayList<>();

    private ConversationStatusManager() {

    }

    /**
     * Linear scan that returns the first cached entry whose invite code equals the conversation
     * id, or null when that user has not been fetched yet.
     */
    public RoomStatus findRoomStatus(ConversationInfo conversationInfo) {
        for (int i = 0; i < roomStatuses.size(); i++) {
            RoomStatus roomStatus = roomStatuses.get(i);
            String inviteCode = roomStatus.getInviteCode();
            if (TextUtils.equals(inviteCode, conversationInfo.getId())) {
                return roomStatus;
            }
        }
        return null;
    }

    /**
     * Same lookup as findRoomStatus, but over the love-bell cache.
     */
    public LoveBellStatus findLoveBellStatus(ConversationInfo conversationInfo) {
        for (int i = 0; i < loveBellStatuses.size(); i++) {
            LoveBellStatus item = loveBellStatuses.get(i);
            String inviteCode = item.getInviteCode();
            if (TextUtils.equals(inviteCode, conversationInfo.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Patches only the first matching cached entry in place. If the code is not cached it does
     * nothing, and no request is sent.
     */
    public void markFriend(String friendInviteCode) {
        for (int i = 0; i < loveBellStatuses.size(); i++) {
            LoveBellStatus item = loveBellStatuses.get(i);
            String inviteCode = item.getInviteCode();
            if (TextUtils.equals(inviteCode, friendInviteCode)) {
                item.setFriend(true);
                break;
            }
        }
    }

    /**
     * On a cache hit the callback runs synchronously on the caller's thread; otherwise the status
     * is fetched for this single code.
     */
    public void loadLoveBellStatus(String inviteCode, ResultCallback<LoveBellStatus> callback) {
        for (int i = 0; i < loveBellStatuses.size(); i++) {
            LoveBellStatus item = loveBellStatuses.get(i);
            if (TextUtils.equals(item.getInviteCode(), inviteCode)) {
                if (callback != null) {
                    callback.onSuccess(item);
                }
                return;
            }
        }
        requestLoveBellStatus(inviteCode, new ResultCallback<List<LoveBellStatus>>() {
            @Override
            public void onSuccess(List<LoveBellStatus> data) {
                for (int i = 0; i < loveBellStatuses.size(); i++) {
                    LoveBellStatus item = loveBellStatuses.get(i);
                    if (TextUtils.equals(item.getInviteCode(), inviteCode)) {
                        if (callback != null) {
                            callback.onSuccess(item);
                        }
                        return;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {

            }
        });
    }

    /**
     * inviteCodes is one comma-separated string, as built by refreshRoomStatuses, possibly with a
     * trailing comma.
     */
    public void requestRoomStatus(String inviteCodes, ResultCallback<List<RoomStatus>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("targetInviteCodes", inviteCodes);
        HttpClient.request(ApiUrls.USER_IN_ROOM_STATUSES, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                // The defaults survive if parsing fails before these fields are read, so onError
                // then receives the fallback message.
                String code = "";
                String msg = "网络异常!";
                try {
                    JSONObject obj = new JSONObject(json);
                    code = obj.optString("code");
                    msg = obj.optString("msg", "网络异常!");
                    if (TextUtils.equals(code, "200")) {
                        List<RoomStatus> roomStatuses = new ArrayList<>();
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            JSONArray statusArray = data.optJSONArray("userInRoomStatuses");
                            if (statusArray != null) {
                                for (int i = 0; i < statusArray.length(); i++) {
                                    // getJSONObject throws on an element that is not an object.
                                    // The catch below then turns the whole reply into onError, and
                                    // nothing from it is merged.
                                    JSONObject statusObj = statusArray.getJSONObject(i);
                                    RoomStatus roomStatus = new RoomStatus();
                                    roomStatus.setInRoom(statusObj.optString("inRoom"));
                                    roomStatus.setRoomId(statusObj.optString("roomId"));
                                    roomStatus.setInviteCode(statusObj.optString("inviteCode"));
                                    roomStatuses.add(roomStatus);
                                }
                            }
                        }
                        // The merge runs before the callback, so listeners already see the updated
                        // cache. It also removes from this list every entry whose code was cached
                        // already, so onSuccess receives only codes new to the cache.
                        ConversationStatusManager.this.mergeRoomStatuses(roomStatuses, ConversationStatusManager.this.roomStatuses);
                        if (callback != null) {
                            callback.onSuccess(roomStatuses);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Reached for any code other than "200", or after an exception, with the code
                    // string converted by StringUtils.toInt.
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    public void requestLoveBellStatus(String inviteCodes, ResultCallback<List<LoveBellStatus>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("inviteCodes", inviteCodes);
        HttpClient.request(ApiUrls.LOVE_BELL_USER_STATUS, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String code = "";
                String msg = "网络异常!";
                try {
                    JSONObject obj = new JSONObject(json);
                    code = obj.optString("code");
                    msg = obj.optString("msg", "网络异常!");
                    if (TextUtils.equals(code, "200")) {
                        List<LoveBellStatus> loveBellStatuses = new ArrayList<>();
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            JSONArray bellArray = data.optJSONArray("loveBellUserStatusList");
                            if (bellArray != null) {
                                for (int i = 0; i < bellArray.length(); i++) {
                                    JSONObject bellObject = bellArray.getJSONObject(i);
                                    LoveBellStatus loveBellStatus = new LoveBellStatus();
                                    // remainTime is treated as milliseconds left and becomes an
                                    // absolute deadline; for example, 30000 parsed at
                                    // elapsedRealtime 1,000,000 gives an expireTime of 1,030,000.
                                    loveBellStatus.setExpireTime(bellObject.optLong("remainTime") + SystemClock.elapsedRealtime());
                                    loveBellStatus.setInviteCode(bellObject.optString("inviteCode"));
                                    // Only the exact string "1" marks the user as a friend.
                                    loveBellStatus.setFriend(TextUtils.equals("1", bellObject.optString("isFriend")));
                                    loveBellStatus.setType(bellObject.optString("type"));
                                    loveBellStatuses.add(loveBellStatus);
                                }
                            }
                        }
                        // As with rooms, matched entries are taken out of the parsed list, so the
                        // callback's list holds only codes the cache did not yet have.
                        ConversationStatusManager.this.mergeLoveBellStatuses(loveBellStatuses, ConversationStatusManager.this.loveBellStatuses);
                        if (callback != null) {
                            callback.onSuccess(loveBellStatuses);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * Replaces every cached entry that shares a code with a new one, drops those new ones from
     * newStatus and appends the rest. Walking newStatus from the end keeps removals from shifting
     * unvisited indices. Example: old [A1, B1] and new [B2, C2] give C2 unmatched, then B2
     * replacing B1 and being removed, so old ends as [A1, B2, C2].
     */
    private void mergeRoomStatuses(List<RoomStatus> newStatus, List<RoomStatus> oldStatus) {
        if (newStatus.size() == 0) {
            return;
        }
        for (int i = newStatus.size() - 1; i >= 0; i--) {
            RoomStatus status = newStatus.get(i);
            boolean needRemove = false;
            for (int j = 0; j < oldStatus.size(); j++) {
                RoomStatus oldItem = oldStatus.get(j);
                if (TextUtils.equals(status.getInviteCode(), oldItem.getInviteCode())) {
                    oldStatus.set(j, status);
                    needRemove = true;
                }
            }
            if (needRemove) {
                // RoomStatus does not override equals, so this removes this exact object.
                newStatus.remove(status);
            }
        }
        oldStatus.addAll(newStatus);
    }

    /**
     * Same replace-then-append merge as mergeRoomStatuses, applied to love-bell entries.
     */
    private void mergeLoveBellStatuses(List<LoveBellStatus> newStatus, List<LoveBellStatus> oldStatus) {
        if (newStatus.size() == 0) {
            return;
        }
        for (int i = newStatus.size() - 1; i >= 0; i--) {
            LoveBellStatus status = newStatus.get(i);
            boolean needRemove = false;
            for (int j = 0; j < oldStatus.size(); j++) {
                LoveBellStatus oldItem = oldStatus.get(j);
                if (TextUtils.equals(status.getInviteCode(), oldItem.getInviteCode())) {
                    oldStatus.set(j, status);
                    needRemove = true;
                }
            }
            if (needRemove) {
                newStatus.remove(status);
            }
        }
        oldStatus.addAll(newStatus);
    }

    /**
     * System ids are skipped. The others are joined with a trailing comma into batches of at most
     * 100; 250 ids give batches of 100, 100 and 50. With no eligible ids, no request is sent and
     * the event is never posted.
     */
    public void refreshRoomStatuses(List<ConversationInfo> conversationInfos) {

        // ids are sent comma-separated, at most 100 per request
        final List<String> itemLists = new ArrayList<>();
        String item = "";
        int itemSize = 0;
        for (int i = 0; i < conversationInfos.size(); i++) {
            ConversationInfo itemData = conversationInfos.get(i);
            if (!ChatUtils.isSystemId(itemData.getId())) {
                if (itemSize >= 100) {
                    itemLists.add(item);
                    item = "";
                    itemSize = 0;
                }
                item += itemData.getId() + ",";
                itemSize++;
            }
        }
        // Flushes the last partial batch. The check is on the string because an empty item means
        // nothing is pending.
        if (!TextUtils.isEmpty(item)) {
            itemLists.add(item);
        }

        final int total = itemLists.size();

        // the event is posted once every batch has answered
        final int[] completedCount = {0};
        for (int i = 0; i < itemLists.size(); i++) {
            requestRoomStatus(itemLists.get(i), new ResultCallback<List<RoomStatus>>() {
                @Override
                public void onSuccess(List<RoomStatus> result) {
                    // Success and error both count, so the event fires once after the last batch
                    // replies, whatever the outcome.
                    if (++completedCount[0] == total) {
                        EventBus.getInstance().postEvent(38);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (++completedCount[0] == total) {
                        EventBus.getInstance().postEvent(38);
                    }
                }
            });
        }
    }

    /**
     * Same batching and completion counting as refreshRoomStatuses, but for love-bell status; it
     * posts the same event id, 38, when all batches are done.
     */
    public void refreshLoveBellStatuses(List<ConversationInfo> conversationInfos) {

        // ids are sent comma-separated, at most 100 per request
        final List<String> itemLists = new ArrayList<>();
        String item = "";
        int itemSize = 0;
        for (int i = 0; i < conversationInfos.size(); i++) {
            ConversationInfo itemData = conversationInfos.get(i);
            if (!ChatUtils.isSystemId(itemData.getId())) {
                if (itemSize >= 100) {
                    itemLists.add(item);
                    item = "";
                    itemSize = 0;
                }
                item += itemData.getId() + ",";
                itemSize++;
            }
        }
        if (!TextUtils.isEmpty(item)) {
            itemLists.add(item);
        }

        final int total = itemLists.size();

        // the event is posted once every batch has answered
        final int[] completedCount = {0};
        for (int i = 0; i < itemLists.size(); i++) {
            requestLoveBellStatus(itemLists.get(i), new ResultCallback<List<LoveBellStatus>>() {
                @Override
                public void onSuccess(List<LoveBellStatus> result) {
                    if (++completedCount[0] == total) {
                        EventBus.getInstance().postEvent(38);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (++completedCount[0] == total) {
                        EventBus.getInstance().postEvent(38);
                    }
                }
            });
        }
    }

    /**
     * Empties both caches, so later find calls return null until a refresh or load repopulates
     * them; nextRefreshTime is left unchanged.
     */
    public void clearCache(){
        roomStatuses.clear();
        loveBellStatuses.clear();
    }

}
