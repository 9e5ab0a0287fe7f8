package com.jallazo.business.app.account.manager;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.common.callback.SingleCallback;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The IM side of the account: users' IM profiles (nickname, face, custom fields such as "AccId",
 * "Age", "Remark") and the logged-in user's own profile, kept in step with AccountManager.
 */
public class AccountUtils {

    private static V2TIMUserFullInfo selfInfo;

    private static AccountManager account() {
        return AccountManager.getInstance(AppContext.getContext());
    }

    // ---- reading profiles ----

    /** A custom field as text, "" when absent. */
    public static String getCustomInfo(V2TIMUserFullInfo info, String key) {
        if (info == null || info.getCustomInfo() == null) {
            return "";
        }
        byte[] value = info.getCustomInfo().get(key);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    public static String getCustomField(V2TIMUserFullInfo info, String key) {
        return getCustomInfo(info, key);
    }

    public static String getProfileField(V2TIMUserFullInfo info, String key) {
        return getCustomInfo(info, key);
    }

    /** The user's account id (custom field "AccId"), or defValue. */
    public static String getAccountId(V2TIMUserFullInfo info, String defValue) {
        String accid = getCustomInfo(info, "AccId");
        return TextUtils.isEmpty(accid) ? defValue : accid;
    }

    /** The user's unique number: the IM user id (the invite code), or defValue. */
    public static String getUniqueNum(V2TIMUserFullInfo info, String defValue) {
        return info == null || TextUtils.isEmpty(info.getUserID()) ? defValue : info.getUserID();
    }

    /** Loads one user's IM profile; the callback gets it, or null when it could not be had. */
    public static void getUserInfo(String userId, final SingleCallback callback) {
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onCallback(null);
            }
            return;
        }
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userId), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> list) {
                if (callback != null) {
                    callback.onCallback(list == null || list.isEmpty() ? null : list.get(0));
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        });
    }

    public static void getUserFullInfo(String userId, SingleCallback callback) {
        getUserInfo(userId, callback);
    }

    public static void fetchUserFullInfo(List<String> userIds, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        V2TIMManager.getInstance().getUsersInfo(userIds == null ? new ArrayList<String>() : userIds, callback);
    }

    // ---- own profile ----

    /** The logged-in user's IM profile: the last one loaded, else built from the account. */
    public static V2TIMUserFullInfo getSelfInfo() {
        if (selfInfo == null) {
            selfInfo = buildSelfInfo();
        }
        return selfInfo;
    }

    public static V2TIMUserFullInfo getCurrentAccount() {
        return getSelfInfo();
    }

    public static void saveUserInfo(V2TIMUserFullInfo info) {
        if (info != null) {
            selfInfo = info;
        }
    }

    private static V2TIMUserFullInfo buildSelfInfo() {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        AccountManager am = account();
        info.setNickname(am.getNickName());
        info.setFaceUrl(am.getHeadImg());
        info.setGender("1".equals(am.getSex()) ? V2TIMUserFullInfo.V2TIM_GENDER_MALE
                : "0".equals(am.getSex()) ? V2TIMUserFullInfo.V2TIM_GENDER_FEMALE : V2TIMUserFullInfo.V2TIM_GENDER_UNKNOWN);
        HashMap<String, byte[]> custom = new HashMap<>();
        if (selfInfo != null && selfInfo.getCustomInfo() != null) {
            custom.putAll(selfInfo.getCustomInfo());
        }
        String accid = am.getAccid();
        if (accid != null) {
            custom.put("AccId", accid.getBytes(StandardCharsets.UTF_8));
        }
        info.setCustomInfo(custom);
        return info;
    }

    /** Loads the own profile from IM into the cache. */
    public static void refreshAccount() {
        getUserInfo(account().getUid(), new SingleCallback() {
            @Override
            public void onCallback(Object item) {
                saveUserInfo((V2TIMUserFullInfo) item);
            }
        });
    }

    /** Sends the account's nickname, face and sex to the IM profile. */
    public static void refresh() {
        selfInfo = buildSelfInfo();
        V2TIMManager.getInstance().setSelfInfo(selfInfo, logOnly());
    }

    public static void refreshNickname() {
        refresh();
    }

    public static void saveHeadImage(String url) {
        V2TIMUserFullInfo info = buildSelfInfo();
        info.setFaceUrl(url);
        selfInfo = info;
        V2TIMManager.getInstance().setSelfInfo(info, logOnly());
    }

    /** Sets one custom field of the own profile. */
    public static void setCustomInfo(String key, String value) {
        V2TIMUserFullInfo info = getSelfInfo();
        HashMap<String, byte[]> custom = new HashMap<>();
        if (info.getCustomInfo() != null) {
            custom.putAll(info.getCustomInfo());
        }
        custom.put(key, (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        info.setCustomInfo(custom);
        V2TIMManager.getInstance().setSelfInfo(info, logOnly());
    }

    private static V2TIMCallback logOnly() {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                android.util.Log.w("AccountUtils", "setSelfInfo failed " + code + " " + desc);
            }
        };
    }
}
