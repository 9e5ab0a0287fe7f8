package com.jallazo.business.app.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.wockaihei.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Read-only view of the current session: the logged-in account (from AccountManager) and this
 * device/app, plus the common request params built from both. Values are never null.
 */
public class UserSession {

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static AccountManager account() {
        return AccountManager.getInstance(AppContext.getContext());
    }

    public static boolean isLoggedIn() {
        return account().isLogin();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getAccid() {
        return nonNull(account().getAccid());
    }

    public static String getAccId() {
        return getAccid();
    }

    /** The user id (the invite code, also the IM id). */
    public static String getUserId() {
        return nonNull(account().getUserId());
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    public static String getSelfId() {
        return getUserId();
    }

    public static String getAccountId() {
        return getUserId();
    }

    /** The IM login id (the invite code). */
    public static String getUid() {
        return nonNull(account().getUid());
    }

    public static String getCurrentUid() {
        return getUid();
    }

    public static String getInviteCode() {
        return nonNull(account().getInviteCode());
    }

    /** The id shown to users (the invite code). */
    public static String getShowId() {
        return getInviteCode();
    }

    /** Customer service is opened under the user's shown id. */
    public static String getServiceId() {
        return getInviteCode();
    }

    public static String getNickName() {
        return nonNull(account().getNickName());
    }

    public static String getSex() {
        return nonNull(account().getSex());
    }

    public static String getGender() {
        return getSex();
    }

    public static String getUserType() {
        AccountInfo info = account().getAccountInfo();
        return info == null ? "" : nonNull(info.getUserType());
    }

    public static String getTeamFlag() {
        return nonNull(account().getFlag());
    }

    /** The login token, sent as "lt". */
    public static String getLoginToken() {
        return nonNull(account().getLoginToken());
    }

    public static String getToken() {
        return getLoginToken();
    }

    /** Requests send the login token under the key "lt". */
    public static String getLoginType() {
        return getLoginToken();
    }

    /** The token of the last login, sent as "last_lt" when logging in again. */
    public static String getLastLt() {
        return getLoginToken();
    }

    public static String getFromVisitor() {
        return account().isVisitor() ? "1" : "0";
    }

    /** The install source code that ShareInstall handed over on first open. */
    public static String getShareKey() {
        return nonNull(WocPrefs.getString3("key_shareinstall_values", ""));
    }

    public static String getShareKey(boolean encode) {
        String key = getShareKey();
        if (encode) {
            try {
                return URLEncoder.encode(key, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return key;
    }

    public static String getFrom() {
        return getShareKey();
    }

    public static String getSiAppKey(boolean encode) {
        return getShareKey(encode);
    }

    public static String getAppTypeId() {
        return AppContext.getContext().getString(R.string.apptypeid);
    }

    /** The app's install position: this build's app type. */
    public static String getPosition() {
        return getAppTypeId();
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return nonNull(id);
    }

    public static String getQid() {
        return getDeviceId();
    }

    public static String getShumeiDeviceId() {
        return getDeviceId();
    }

    public static String getSmDeviceId() {
        return getDeviceId();
    }

    public static String getDeviceModel() {
        return nonNull(Build.MODEL);
    }

    public static String getOs() {
        return "android";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersion() {
        try {
            Context context = AppContext.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return nonNull(info.versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion() {
        return getVersion();
    }

    /** The logged-in user's params sent with requests. */
    public static Map<String, String> getUserParams() {
        Map<String, String> map = new HashMap<>();
        map.put("accid", getAccid());
        map.put("lt", getLoginToken());
        map.put("invite_code", getInviteCode());
        return map;
    }

    /** This device's params sent with requests. */
    public static Map<String, String> getDeviceParams() {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", getDeviceId());
        map.put("os", getOs());
        map.put("version", getVersion());
        map.put("model", getDeviceModel());
        map.put("apptypeid", getAppTypeId());
        map.put("position", getPosition());
        return map;
    }

    public static Map<String, String> getCommonParams() {
        Map<String, String> map = new HashMap<>();
        map.putAll(getUserParams());
        map.putAll(getDeviceParams());
        return map;
    }
}
