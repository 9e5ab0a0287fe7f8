/*
 * Keeps the current user's family and small group list in memory and answers lookups by group id.
 * The list is filled either from a per-user preference entry or from the server. loadLocalCache
 * and fetchFamilyGroups both parse the "groups" array of a JSON object into FamilyGroupInfo items.
 * The fetch also writes that object back under the same per-user key, so a later loadLocalCache
 * restores what the last successful fetch returned. Lookups scan the list in order, stop at the
 * first entry whose group id matches, and then decide by that entry's group type, "1" or "2".
 */
package com.jallazo.busniess.im.precheck;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家族群管理器（单例）- 负责家族群信息的本地缓存与远程拉取。
 */
public class FamilyGroupManager {

    private static FamilyGroupManager instance;
    /**
     * Each successful load or fetch replaces its contents. getGroups hands out this same instance,
     * so changes made through it are seen by every lookup.
     */
    private CopyOnWriteArrayList<FamilyGroupInfo> families = new CopyOnWriteArrayList<>();

    private FamilyGroupManager() {
    }

    /**
     * 获取单例实例
     */
    public static synchronized FamilyGroupManager getInstance() {
        if (instance == null) {
            instance = new FamilyGroupManager();
        }
        return instance;
    }

    /**
     * 从本地缓存加载所有家族群信息
     */
    public void loadLocalCache() {
        // The key includes the user id, so each account on the device has its own cached list.
        String key = "key_my_family" + UserSession.getUserId();
        // When nothing is stored, the default is an empty string, which JSONObject rejects; the
        // catch below then leaves the current list as it was.
        String jsonString = WocPrefs.getString3(key, "");
        try {
            List<FamilyGroupInfo> groups = new ArrayList<>();
            JSONObject json = new JSONObject(jsonString);
            JSONArray ret = json.optJSONArray("groups");
            if (ret != null) {
                for (int i = 0; i < ret.length(); i++) {
                    FamilyGroupInfo family = FamilyRequests.parseFamilyGroupInfo(ret.optJSONObject(i));
                    groups.add(family);
                }
            }
            // The list is cleared only after every entry has been parsed, so a failure part way
            // through keeps the previous contents.
            families.clear();
            families.addAll(groups);
        } catch (Exception ignored) {
        }
    }

    /**
     * 判断指定群聊是否为家族群（群类型为"1"）
     *
     * @param sessionId 群聊ID
     * @return true=家族群，false=非家族群
     */
    public synchronized boolean isFamilyGroup(String sessionId) {
        boolean isFamilyGroup = false;
        for (int i = 0; i < families.size(); i++) {
            FamilyGroupInfo familyGroupInfo = families.get(i);
            // Only the first entry with this id counts: if it has a different type, the answer is
            // false even when a later duplicate has type "1".
            if (TextUtils.equals(sessionId, familyGroupInfo.getGroupId())) {
                isFamilyGroup = TextUtils.equals(familyGroupInfo.getGroupType(), "1");
                break;
            }
        }
        return isFamilyGroup;
    }

    /**
     * 判断指定群聊是否为小组群（群类型为"2"）
     *
     * @param sessionId 群聊ID
     * @return true=小组群，false=非小组群
     */
    public synchronized boolean isSmallGroup(String sessionId) {
        boolean isSmallGroup = false;
        for (int i = 0; i < families.size(); i++) {
            FamilyGroupInfo familyGroupInfo = families.get(i);
            if (TextUtils.equals(sessionId, familyGroupInfo.getGroupId())) {
                isSmallGroup = TextUtils.equals(familyGroupInfo.getGroupType(), "2");
                break;
            }
        }
        return isSmallGroup;
    }

    /**
     * 移除指定群聊
     */
    public synchronized void removeGroup(String sessionId) {
        // Only the first matching entry is removed; an unknown id leaves the list unchanged.
        for (int i = 0; i < families.size(); i++) {
            FamilyGroupInfo familyGroupInfo = families.get(i);
            if (TextUtils.equals(sessionId, familyGroupInfo.getGroupId())) {
                families.remove(i);
                break;
            }
        }
    }

    /**
     * 判断是否包含指定群聊
     */
    public synchronized boolean containsGroup(String sessionId) {
        boolean isFamilyGroup = false;
        for (int i = 0; i < families.size(); i++) {
            FamilyGroupInfo familyGroupInfo;
            try {
                familyGroupInfo = families.get(i);
                if (TextUtils.equals(sessionId, familyGroupInfo.getGroupId())) {
                    isFamilyGroup = true;
                    break;
                }
            } catch (Exception e) {
                // Any exception while reading an entry makes the whole check return false.
                e.printStackTrace();
                return false;
            }
        }
        return isFamilyGroup;
    }

    /**
     * 从远程服务器获取家族群信息列表
     * 请求成功后更新本地缓存并通知回调
     *
     * @param callback 结果回调（成功返回群列表，失败返回错误信息）
     */
    public void fetchFamilyGroups(final ResultCallback<List<FamilyGroupInfo>> callback) {
        HashMap<String, String> map = new HashMap<>();
        HttpClient.request(ApiUrls.MY_FAMILY_GROUPS_URL, map, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    msg = json.optString("msg", "");
                    // Only code "200" updates the list and the cache. Any other code, or a
                    // response that fails to parse, reaches onError below with the numeric form of
                    // the code and the server message.
                    if (TextUtils.equals(code, "200")) {
                        List<FamilyGroupInfo> groups = new ArrayList<>();
                        json = json.optJSONObject("data");
                        // Uses the same per-user key that loadLocalCache reads, and stores the
                        // "data" object itself, so its top-level "groups" array matches what
                        // loadLocalCache parses.
                        String key = "key_my_family" + UserSession.getUserId();
                        // 更新本地缓存
                        WocPrefs.putStringAsync(key, json.toString());
                        JSONArray ret = json.optJSONArray("groups");
                        if (ret != null) {
                            for (int i = 0; i < ret.length(); i++) {
                                FamilyGroupInfo family = FamilyRequests.parseFamilyGroupInfo(ret.optJSONObject(i));
                                groups.add(family);
                            }
                        }
                        families.clear();
                        families.addAll(groups);
                        if (callback != null) {
                            callback.onSuccess(groups);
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
     * 获取当前家族群列表（用于业务层遍历）
     */
    public CopyOnWriteArrayList<FamilyGroupInfo> getGroups() {
        return families;
    }
}
