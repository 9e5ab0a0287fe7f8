package com.jallazo.busniess.main.manager;

import android.app.Activity;
import android.content.DialogInterface;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.charge.FirstChargeManager;
import com.jallazo.busniess.main.dialog.CpSisterDialog;
import com.jallazo.busniess.main.dialog.LaunchDialogHelper;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.busniess.recommend.controller.DispatchPopupScheduler;
import com.jallazo.busniess.recommend.controller.RoomDispatchManager;
import com.jallazo.common.view.widget.dialog.YouthModeDialog;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;

/**
 * Lazily created singleton; getInstance is not synchronized.
 */
public class YouthModeManager {

    private static YouthModeManager instance;

    private boolean showing;

    public static YouthModeManager getInstance() {
        if (instance == null) {
            instance = new YouthModeManager();
        }
        return instance;
    }

    private YouthModeManager() {
    }

    /**
     * Clears showing first, so a flag left true by an earlier chain that never finished does not
     * carry over.
     */
    public void check(final Activity activity) {
        showing = false;
        showYouthDialog(activity);
    }

    /**
     * Runs a chain: youth dialog (first check only), then the launch dialog unless disabled, then
     * the sister dialog, then the recommend refresh. Nothing starts while the scan tip dialog is
     * up.
     */
    private void showYouthDialog(final Activity activity) {
        if (AppScanManager.getInstance().isDialogShowing()) {
            return;
        }
        // The preference defaults to true, so the dialog appears on the first check only. The rest
        // of the chain waits for its dismiss.
        if (WocPrefs.getBoolean3("key_youth_model_is_show", true)) {
            showing = true;
            final YouthModeDialog youthModeDialog = new YouthModeDialog(activity);
            youthModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showing = false;
                    if (PollingHelper.isLaunchDialogDisabled()) {
                        showSisterDialog(activity);
                    } else {
                        LaunchDialogHelper.showIfNeeded(new SingleCallback<Boolean>() {
                            @Override
                            public void onCallback(Boolean result) {
                                showSisterDialog(activity);
                            }
                        });
                    }
                }
            });
            youthModeDialog.show();
            // Cleared once the dialog is shown, so later checks go straight to the launch dialog
            // step.
            WocPrefs.putBoolean2("key_youth_model_is_show", false);
        } else {
            if (PollingHelper.isLaunchDialogDisabled()) {
                showSisterDialog(activity);
            } else {
                LaunchDialogHelper.showIfNeeded(new SingleCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        showSisterDialog(activity);
                    }
                });
            }
        }
    }

    private void showSisterDialog(Activity activity) {
        if (AppScanManager.getInstance().isDialogShowing()) {
            return;
        }
        // No user info, not a new sister, or on the cp whitelist all skip the sister dialog.
        if (AccountManager.getInstance(activity).getUserInfo() == null
                || !AccountManager.getInstance(activity).getUserInfo().isNewSister()
                || AccountManager.getInstance(activity).getUserInfo().isCpWhiteList()) {
            showRecommendDialog();
            return;
        }

        // The server value is in seconds and is converted to milliseconds, e.g. "1700000000"
        // becomes 1700000000000.
        long san_lian_jump_time = StringUtils.toLong(
                AccountManager.getInstance(AppContext.getContext()).getUserInfo().getSan_lian_jump_time()) * 1000L;
        // The constant is computed in int as 259,200,000, which fits before it is widened to long.
        boolean withinThreeDays = System.currentTimeMillis() - san_lian_jump_time < 3 * 24 * 60 * 60 * 1000 * 1L;
        long cpSisterDialogShowTime = WocPrefs.getLong2("SisterLabel", 0L);
        boolean shownToday = TimeFormatUtil.isToday(cpSisterDialogShowTime);

        // Shown on every check within three days of the jump time. Otherwise it is shown only when
        // the time stored under SisterLabel is not today.
        if (withinThreeDays || !shownToday) {
            showing = true;
            CpSisterDialog cpSister = new CpSisterDialog(activity);
            cpSister.showDialog(new SingleCallback<Object>() {
                @Override
                public void onCallback(Object result) {
                    showing = false;
                    showRecommendDialog();
                }
            });
            return;
        }
        showRecommendDialog();
    }

    /**
     * The recommend refresh runs after the first-charge check whatever its result.
     */
    private void showRecommendDialog() {
        FirstChargeManager.getInstance().checkFirstCharge(new SingleCallback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                refreshRecommend();
            }
        });
    }

    private void refreshRecommend() {
        RoomDispatchManager.getInstance().checkLoginStatus();
        DispatchPopupScheduler.getInstance().restart();
    }

    public boolean isShowing() {
        return showing;
    }
}
