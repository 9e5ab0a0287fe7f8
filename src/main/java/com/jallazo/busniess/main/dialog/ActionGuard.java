/*
 * The checks run in a fixed order: an empty key, a logged-out user, a config value other than "1"
 * or an already bound phone each return false first. Only then does the bind dialog open. The
 * static dialog field ensures one dialog at a time and is cleared on dismiss or on a failed show.
 * dismissAll closes it from outside.
 */
package com.jallazo.busniess.main.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.busniess.mine.dialog.BindPhoneDialog;

/**
 * Guards actions that the server config ties to a bound mobile number (keys
 * "polling_bind_mobile_popup_*": "1" = required). check returns true when the action must stop;
 * the bind-phone dialog is then shown on the top page.
 */
public class ActionGuard {
    private static BindPhoneDialog dialog;

    public static boolean check(String key) {
        if (TextUtils.isEmpty(key) || !UserSession.isLoggedIn()) {
            return false;
        }
        // The default "" means a key missing from the config counts as not required.
        if (!"1".equals(ConfigManager.getInstance().getString(key, ""))) {
            return false;
        }
        if (AccountManager.getInstance(AppContext.getContext()).hasBindPhone()) {
            return false;
        }
        // The result is true even when showBindDialog returns early because no page can host the
        // dialog, so the action still stops.
        showBindDialog();
        return true;
    }

    /**
     * shouldIntercept, shouldBlock and isBlocked each return check's result, and each may also
     * open the dialog.
     */
    public static boolean shouldIntercept(String key) {
        return check(key);
    }

    public static boolean shouldBlock(String key) {
        return check(key);
    }

    public static boolean isBlocked(String key) {
        return check(key);
    }

    private static void showBindDialog() {
        // While a dialog is up, a later blocked check only returns true and leaves that dialog in
        // place.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Activity activity = ActivityStack.top();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new BindPhoneDialog(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clearing the field on dismiss lets the next blocked check show a fresh dialog.
                dialog = null;
            }
        });
        try {
            dialog.showDialog();
        } catch (Exception e) {
            // A show that throws leaves no stale reference behind that would stop later dialogs.
            dialog = null;
        }
    }

    public static void dismissAll() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
