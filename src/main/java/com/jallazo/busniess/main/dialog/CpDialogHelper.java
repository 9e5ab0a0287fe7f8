/*
 * Fetches the current CP and, on success, shows a one-button notice with the partner's nickname on
 * the top page. lastShownAccid is static memory, so the once-per-partner rule holds only within
 * the process. It is set just before the dialog is built, so a call with no usable page leaves it
 * unset and a later call retries. Request errors are dropped.
 */
package com.jallazo.busniess.main.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.wockaihei.R;

/**
 * After a CP relation is bound (long-link notice), shows the new CP (CURRENT_CP_INFO) on the top
 * page, once per partner.
 */
public class CpDialogHelper {
    private static String lastShownAccid;

    public static void checkShow() {
        UserProfileApi.getInstance().getCurrentCpInfo(new ResultCallback<CpInfo>() {
            @Override
            public void onSuccess(CpInfo info) {
                if (info == null || info.getOther() == null) {
                    return;
                }
                String accid = info.getOther().getAccid();
                // Example: two notices about the same accid show one dialog; a new accid replaces
                // the stored one and shows again.
                if (TextUtils.isEmpty(accid) || TextUtils.equals(accid, lastShownAccid)) {
                    return;
                }
                Activity activity = ActivityStack.top();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                lastShownAccid = accid;
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.cp_bound_title)
                        .setMessage(activity.getString(R.string.cp_bound_message, info.getOther().getNickName()))
                        .setPositiveButton(R.string.login_notice_confirm, null)
                        .show();
            }

            // A failed request leaves lastShownAccid unchanged and shows nothing.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
