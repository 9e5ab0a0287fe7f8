package com.jallazo.busniess.im.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.im.convert.FriendRelationCache;
import com.jallazo.busniess.im.precheck.FamilyGroupManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Account kinds of IM ids and a cache of the profiles seen in chats.
 * <p>
 * The service accounts are IM users with fixed ids (the stand-in server knows the same ids):
 * administrator (system: bans, kicks), 10000 official notices, 10001 the secret account
 * (tips), 10002 security, 10003 the activity helper, 10004 the chamberlain.
 */
public class ChatUtils {

    public static final String SYSTEM_ID = "administrator";
    public static final String OFFICIAL_ID = "10000";
    public static final String SECRET_ID = "10001";
    public static final String SECURITY_ID = "10002";
    public static final String ACTIVE_HELPER_ID = "10003";
    public static final String CHAMBERLAIN_ID = "10004";

    private static final Map<String, V2TIMUserFullInfo> userInfos = new ConcurrentHashMap<>();

    private static String bare(String id) {
        if (id == null) {
            return "";
        }
        if (id.startsWith("c2c_")) {
            return id.substring(4);
        }
        if (id.startsWith("group_")) {
            return id.substring(6);
        }
        return id;
    }

    public static boolean isSystemAccount(String id) {
        return TextUtils.equals(SYSTEM_ID, bare(id));
    }

    public static boolean isOfficial(String id) {
        return TextUtils.equals(OFFICIAL_ID, bare(id));
    }

    public static boolean isSecretAccount(String id) {
        return TextUtils.equals(SECRET_ID, bare(id));
    }

    public static boolean isSecurity(String id) {
        return TextUtils.equals(SECURITY_ID, bare(id));
    }

    public static boolean isActiveHelper(String id) {
        return TextUtils.equals(ACTIVE_HELPER_ID, bare(id));
    }

    public static boolean isChamberlain(String id) {
        return TextUtils.equals(CHAMBERLAIN_ID, bare(id));
    }

    /**
     * The service accounts that have no input bar: official, security, activity helper,
     * chamberlain, system and the secret account (whose chat shows its tips instead).
     */
    public static boolean isOfficialAccount(String id) {
        return isOfficial(id) || isSecurity(id) || isActiveHelper(id) || isChamberlain(id) || isSystemAccount(id)
                || isSecretAccount(id);
    }

    /**
     * Every service account, the secret account included.
     */
    public static boolean isSystemId(String id) {
        return isOfficialAccount(id) || isSecretAccount(id);
    }

    public static boolean isSpecialId(String id) {
        return isSystemId(id);
    }

    /**
     * Conversations not offered as share targets: service accounts.
     */
    public static boolean isFilteredConversation(String id) {
        return isSystemId(id);
    }

    /**
     * Service accounts whose avatar row is hidden.
     */
    public static boolean isHiddenHead(String id) {
        return isSystemAccount(id) || isSecurity(id);
    }

    /**
     * Service accounts whose avatar opens no profile.
     */
    public static boolean isNonClickable(String id) {
        return isSystemId(id);
    }

    /**
     * The official group (notices) has the official account's id.
     */
    public static boolean isOfficialGroup(String id) {
        return isOfficial(id);
    }

    public static boolean isSelf(String accidOrInviteCode) {
        return !TextUtils.isEmpty(accidOrInviteCode)
                && (TextUtils.equals(accidOrInviteCode, UserSession.getAccid())
                || TextUtils.equals(accidOrInviteCode, UserSession.getInviteCode()));
    }

    /**
     * A one-to-one conversation with a CP partner (a cp level is cached for the id).
     */
    public static boolean isCpChat(String conversationId) {
        String id = conversationId == null ? "" : conversationId;
        String level = FriendRelationCache.getCpLevel(bare(id));
        return !id.startsWith("group_") && !TextUtils.isEmpty(level) && !"0".equals(level);
    }

    public static boolean isFamilyChat(String conversationId) {
        return FamilyGroupManager.getInstance().isFamilyGroup(bare(conversationId));
    }

    public static boolean hasUserInfo(String id) {
        return !TextUtils.isEmpty(id) && userInfos.containsKey(id);
    }

    public static V2TIMUserFullInfo getUserInfo(String id) {
        return TextUtils.isEmpty(id) ? null : userInfos.get(id);
    }

    public static void putUserInfo(String id, V2TIMUserFullInfo info) {
        if (!TextUtils.isEmpty(id) && info != null) {
            userInfos.put(id, info);
        }
    }

    public static boolean copyText(Context context, String text) {
        return copyToClipboard(context, text);
    }

    public static boolean copyToClipboard(Context context, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return false;
            }
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
