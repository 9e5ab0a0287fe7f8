/*
 * Starts a recharge from the activity on top of ActivityStack. It asks FirstChargeApi whether a
 * first-charge offer applies and shows FirstChargeDialog if one does; otherwise it shows a confirm
 * dialog reading "余额不足，请先充值". Either path can end in openChargePage, which opens RECHARGE_URL with
 * a payFrom query in a BottomH5Dialog. The top activity is checked again before each dialog and
 * inside each callback, because the network reply arrives later; if the activity is invalid when a
 * dialog is due, the same message is shown as a toast instead. An optional track id is reported as
 * a show, click or cancel along the way.
 */
package com.jallazo.busniess.charge;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.ConfirmDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.charge.dialog.FirstChargeDialog;
import com.jallazo.busniess.charge.api.FirstChargeApi;
import com.jallazo.busniess.charge.bean.FirstChargeBean;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * 功能说明: 充值工具类
 */
public class ChargeHelper {

    /**
     * Runs the same flow with an empty track id, so no show, click or cancel events are reported.
     */
    public static void recharge(final String from) {
        rechargeWithFirstCharge(from, "");
    }

    public static void rechargeWithFirstCharge(final String from, String clickTrackId) {
        final Activity activity = ActivityStack.top();
        if (ActivityUtils.isInvalid(activity)) {
            MessageToast.showMessage("余额不足，请先充值");
            return;
        }

        final String trackId = clickTrackId;
        FirstChargeApi.fetchFirstCharge(new ResultCallback<FirstChargeBean>() {
            @Override
            public void onSuccess(FirstChargeBean result) {
                // Only is_first 1 together with date_idx 0 shows the first-charge dialog; for
                // example, is_first 1 with date_idx 2 falls back to the insufficient-balance
                // dialog.
                if (result.getIs_first() == 1 && result.getDate_idx() == 0) {
                    if (ActivityUtils.isInvalid(activity)) {
                        MessageToast.showMessage("余额不足，请先充值");
                        return;
                    }
                    new FirstChargeDialog(activity)
                            .bindData(from, false, result, new FirstChargeDialog.ChargeCallback() {
                                @Override
                                public void onComplete() {
                                    // Completing the first-charge dialog opens the charge page
                                    // first and then reports the click.
                                    if (ActivityUtils.isInvalid(activity)) {
                                        return;
                                    }
                                    openChargePage(from);
                                    if (!TextUtils.isEmpty(trackId)) {
                                        EventTracker.reportClick(trackId);
                                    }
                                }
                            });
                } else {
                    showInsufficientDialog(from, trackId);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failed lookup still leads to the plain insufficient-balance dialog.
                showInsufficientDialog(from, trackId);
            }
        });
        // The show event is reported right after the request is sent, before either dialog can
        // appear.
        if (!TextUtils.isEmpty(trackId)) {
            EventTracker.reportShow(trackId);
        }
    }

    private static void showInsufficientDialog(final String from, final String trackId) {
        // The top activity is read fresh here instead of reusing the caller's, because this also
        // runs from the network callback.
        final Activity activity = ActivityStack.top();
        if (ActivityUtils.isInvalid(activity)) {
            MessageToast.showMessage("余额不足，请先充值");
            return;
        }
        ConfirmDialog.create(activity, "余额不足，请先充值", "取消", "去充值", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                if (!TextUtils.isEmpty(trackId)) {
                    EventTracker.reportCancel(trackId);
                }
            }

            @Override
            public void onConfirm() {
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }
                openChargePage(from);
                if (!TextUtils.isEmpty(trackId)) {
                    EventTracker.reportClick(trackId);
                }
            }
        }).showDialog();
    }

    public static void openChargePage(String from) {
        Activity activity = ActivityStack.top();
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        String url = ApiUrls.RECHARGE_URL;
        // For example, a from value of "wallet" adds payFrom=wallet to the recharge URL.
        url = StringUtils.appendQuery(url, "payFrom=" + from);
        BottomH5Dialog dialog = new BottomH5Dialog(activity, DimenUtils.dp2px(480), 1);
        dialog.showUrl(url);
    }

}
