package com.jallazo.busniess.polling.helper;

import android.text.TextUtils;

import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.prefs.store.ConfigManager;

/**
 * Read side of the server switches that the polling response writes (polling/parser/ConfigParser).
 * Each question reads the switch it depends on; all are false until a response has switched them
 * on.
 */
public final class PollingHelper {

    private PollingHelper() {
    }

    private static boolean on(String key) {
        return ConfigManager.getInstance().getBoolean(key, false);
    }

    // ---- review (audit) modes: app_audit -> polling_verify_code_onff, huawei_audit_switch -> polling_huawei_switch

    /** App-store review mode: room requests carry examineModel=1. */
    public static boolean isExamineMode() {
        return on("polling_verify_code_onff");
    }

    /** Huawei review: money hints in the seat invite are hidden. */
    public static boolean isInCall() {
        return on("polling_huawei_switch");
    }

    /** Review mode: money hints in the seat invite are hidden. */
    public static boolean isInMatch() {
        return on("polling_verify_code_onff");
    }

    /** Review mode: the paid-seat dialog does not state the gold cost. */
    public static boolean isPollingEnabled() {
        return on("polling_verify_code_onff");
    }

    /** Review mode: the up-seat reward view shows only the plain seat hint. */
    public static boolean isRewardDisabled() {
        return on("polling_verify_code_onff");
    }

    /** Huawei review: the up-seat reward view shows only the plain seat hint. */
    public static boolean isRewardPaused() {
        return on("polling_huawei_switch");
    }

    /** Review mode: the launch dialogs are skipped after the youth-mode dialog. */
    public static boolean isLaunchDialogDisabled() {
        return on("polling_verify_code_onff");
    }

    /** Huawei review: the startup tasks are not run. */
    public static boolean isPollingRunning() {
        return on("polling_huawei_switch");
    }

    /** Review mode: fleet game entries without a game id are left out. */
    public static boolean isPollingBlocked() {
        return on("polling_verify_code_onff");
    }

    // ---- feature switches

    /** free_on_mai_switch: going on the mic costs nothing. */
    public static boolean isPollingFree() {
        return on("polling_free_on_mai_switch");
    }

    /** free_on_mai_switch: recommend dialogs show the free-seat line. */
    public static boolean shouldShowRecommendDesc() {
        return on("polling_free_on_mai_switch");
    }

    /** cp_rank_switch: the CP list entrance and its animation. */
    public static boolean isEnabled() {
        return on("polling_cp_list_switch");
    }

    /** intimates_switch: the intimate-friend entrances. */
    public static boolean isIntimateFriendEnabled() {
        return on("polling_intimates_switch");
    }

    /** intimacy_popover_switch: the intimacy rule entrances. */
    public static boolean isPolling() {
        return on("polling_intimacy_rule_switch");
    }

    /** cp_space_switch: the CP space entrance in group chats. */
    public static boolean isCpEntranceEnabled() {
        return on("polling_cp_space_switch");
    }

    /** repair_h5_switch: rebuild a web view after its render process died. */
    public static boolean isWebViewRecoveryEnabled() {
        return on("polling_h5err");
    }

    /** repair_h5_switch: rebuild a web view after its render process died. */
    public static boolean isRenderRecoveryEnabled() {
        return on("polling_h5err");
    }

    /** ktv_mode_switch present: KTV sound effects are offered and applied. */
    public static boolean isSoundEffectEnabled() {
        return !TextUtils.isEmpty(ConfigManager.getInstance().getString("polling_ktv_mode_switch_list", ""));
    }

    /** ktv_mode_switch present: KTV sound effects are offered and applied. */
    public static boolean isRunning() {
        return isSoundEffectEnabled();
    }

    /** appinfolist_switch off: the installed-app scan is not uploaded. */
    public static boolean isAppScanDisabled() {
        return !WocPrefs.getBoolean3("key_app_list_upload_switch", false);
    }
}
