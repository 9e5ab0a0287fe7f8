/*
 * Keeps two static lookups built from the IM friend list: the ids of friends whose "relation"
 * custom field equals "1", and the cpLevel string of friends whose level parses above zero.
 * loadFriendList asks the Tencent IM friendship manager for the list, fills both lookups and then
 * reports true; on error it reports false and leaves the lookups as they were. Loading only adds
 * entries, so ids from an earlier load stay until clearAll runs. Lookups for unknown ids answer
 * false and "0".
 */
package com.jallazo.busniess.im.convert;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FriendRelationCache {
    // relation 标记为 "1" 的好友
    private static final HashSet<String> relationFriendIds = new HashSet<>();
    // 好友的 cpLevel
    private static final Map<String, String> cpLevels = new HashMap<>();
    private static HashMap<String, String> customRelations = new HashMap<>();

    public static void loadFriendList(final SingleCallback<Boolean> callback) {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                handleFriendList(v2TIMFriendInfos);
            }

            @Override
            public void onError(int i, String s) {
                // On failure nothing is cached, so earlier entries are kept as they are.
                if (callback != null) {
                    callback.onCallback(false);
                }
            }

            void handleFriendList(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                // A null list counts as empty, so the caller still gets true with nothing added.
                int size = v2TIMFriendInfos != null ? v2TIMFriendInfos.size() : 0;
                for (int i = 0; i < size; i++) {
                    V2TIMFriendInfo item = v2TIMFriendInfos.get(i);
                    // getCustomInfoString gives "" for an absent field, so friends without the
                    // field are never marked.
                    if (TextUtils.equals("1", getCustomInfoString(item.getFriendCustomInfo(), "relation"))) {
                        addRelationFriend(item.getUserID());
                    }

                    String cpLevel = getCustomInfoString(item.getFriendCustomInfo(), "cpLevel");
                    // A missing cpLevel becomes "0", which the check below then skips; for example
                    // "3" parses to 3 and is stored, while "" and "0" are not.
                    if (TextUtils.isEmpty(cpLevel)) {
                        cpLevel = "0";
                    }
                    if (StringUtils.parseInt(cpLevel) > 0) {
                        setCpLevel(item.getUserID(), cpLevel);
                    }
                }

                if (callback != null) {
                    callback.onCallback(true);
                }
            }
        });
    }

    /**
     * Decodes the stored bytes with new String(byte[]), which uses the platform default charset.
     * Returns "" when the map is null, the key is empty or the key is absent, so callers never
     * receive null.
     */
    public static String getCustomInfoString(Map<String, byte[]> customInfo, String key) {
        String value = "";
        if (customInfo != null && !StringUtils.isEmpty(key)) {
            byte[] relation = customInfo.get(key);
            if (relation != null) {
                value = new String(relation);
            }
        }
        return value;
    }

    public static boolean isRelationFriend(String accId) {
        return relationFriendIds.contains(accId);
    }

    public static void addRelationFriend(String accId) {
        relationFriendIds.add(accId);
    }

    /**
     * Unknown ids answer "0" rather than null, which matches how loading treats missing levels.
     */
    public static String getCpLevel(String accId) {
        if (cpLevels.containsKey(accId)) {
            return cpLevels.get(accId);
        }

        return "0";
    }

    public static void setCpLevel(String accId, String level) {
        cpLevels.put(accId, level);
    }

    public static void removeCpLevel(String accId) {
        cpLevels.remove(accId);
    }

    public static boolean hasCpLevels() {
        return cpLevels.size() > 0;
    }

    public static void clearAll() {
        relationFriendIds.clear();
        customRelations.clear();
        cpLevels.clear();
    }
}
