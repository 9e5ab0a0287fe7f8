/*
 * Keeps the last first-charge reply from FirstChargeApi in a static singleton and uses it to
 * decide whether to show FirstChargeDialog. loadFirstCharge and showFirstCharge refresh the cached
 * bean and isFirstChargeAvailable reads it. checkFirstCharge loads the bean only when nothing is
 * cached, then lets dispatchReward decide whether any reached day still has an unclaimed reward.
 * An error with code -1 leaves the cached bean as it was, while any other error code clears it. In
 * loadFirstCharge and checkFirstCharge, a non-null callback is completed on every path, either
 * directly or through the dialog's dismiss callback.
 */
package com.jallazo.busniess.charge;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.charge.dialog.FirstChargeDialog;
import com.jallazo.busniess.charge.api.FirstChargeApi;
import com.jallazo.busniess.charge.bean.FirstChargeBean;

/**
 * 功能说明 ：首充管理者
 */

public class FirstChargeManager {

    /**
     * This is the cached reply; null means nothing is loaded, and it becomes null through clear()
     * or an error whose code is not -1.
     */
    private FirstChargeBean firstCharge;
    private static FirstChargeManager instance;

    private FirstChargeManager() {
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls get the same
     * instance.
     */
    public static synchronized FirstChargeManager getInstance() {
        if (instance == null) {
            instance = new FirstChargeManager();
        }
        return instance;
    }

    public void clear() {
        firstCharge = null;
    }

    /**
     * Uses the same test as ChargeHelper (is_first 1 and date_idx 0) and returns false while
     * nothing is cached.
     */
    public boolean isFirstChargeAvailable() {
        return firstCharge != null
                && firstCharge.getIs_first() == 1
                && firstCharge.getDate_idx() == 0;
    }

    public void loadFirstCharge(final SingleCallback<Boolean> callback) {
        FirstChargeApi.fetchFirstCharge(new ResultCallback<FirstChargeBean>() {
            @Override
            public void onSuccess(FirstChargeBean result) {
                firstCharge = result;
                if (callback != null) {
                    callback.onCallback(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A code of -1 keeps the previous bean, so a cached offer survives that error; any
                // other code clears it.
                if (code != -1) {
                    firstCharge = null;
                }
                // The callback gets true even on error, so it only signals that loading finished,
                // not whether it succeeded.
                if (callback != null) {
                    callback.onCallback(true);
                }
            }
        });
    }

    public void checkFirstCharge(final SingleCallback<Boolean> callback) {
        // A cached bean is used as is; call clear() or loadFirstCharge first to force a fresh
        // reply.
        if (firstCharge != null) {
            dispatchReward(callback);
        } else {
            loadFirstCharge(new SingleCallback<Boolean>() {
                @Override
                public void onCallback(Boolean object) {
                    dispatchReward(callback);
                }
            });
        }
    }

    private void dispatchReward(SingleCallback<Boolean> callback) {
        // The bean must have gold and at least three reward entries; otherwise the callback
        // completes without a dialog.
        if (firstCharge == null
                || firstCharge.getReward() == null
                || firstCharge.getGold() == null
                || firstCharge.getReward().size() < 3) {
            if (callback != null) {
                callback.onCallback(true);
            }
            return;
        }
        // For example, date_idx 2 checks reward entries 0 and 1, and either one with status "0"
        // brings up the dialog.
        if (firstCharge.getDate_idx() > 0) {
            // 已到达的天数中存在未领取的奖励时弹出首充弹窗
            boolean needShow = false;
            for (int i = 0; i < firstCharge.getDate_idx(); ++i) {
                // The size check stops a date_idx larger than the reward list from indexing past
                // its end.
                if (firstCharge.getReward().size() > i
                        && TextUtils.equals(firstCharge.getReward().get(i).getStatus(), "0")) {
                    needShow = true;
                    break;
                }
            }
            if (needShow) {
                Activity activity = ActivityStack.top();
                if (ActivityUtils.isInvalid(activity)) {
                    if (callback != null) {
                        callback.onCallback(true);
                    }
                    return;
                }
                FirstChargeDialog dialog = new FirstChargeDialog(activity);
                // The caller's callback is handed to the dialog as its dismiss callback instead of
                // being called here.
                dialog.setDismissCallback(callback);
                dialog.bindData("", false, firstCharge, null);
            } else {
                if (callback != null) {
                    callback.onCallback(true);
                }
            }
        } else {
            // A date_idx of 0 or less never shows a dialog on this path.
            if (callback != null) {
                callback.onCallback(true);
            }
        }
    }

    /**
     * Always fetches a fresh reply and binds the dialog without checking is_first or date_idx.
     */
    public void showFirstCharge(final boolean callbackOnly, final String from, final SingleCallback<Boolean> callback) {
        FirstChargeApi.fetchFirstCharge(new ResultCallback<FirstChargeBean>() {
            @Override
            public void onSuccess(FirstChargeBean result) {
                firstCharge = result;
                final Activity activity = ActivityStack.top();
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }
                new FirstChargeDialog(activity)
                        .bindData(from, callbackOnly, result, new FirstChargeDialog.ChargeCallback() {
                            @Override
                            public void onComplete() {
                                if (ActivityUtils.isInvalid(activity)) {
                                    return;
                                }
                                // With callbackOnly set, the callback receives true and no charge
                                // page opens; otherwise the charge page opens and the callback is
                                // not called.
                                if (callbackOnly) {
                                    callback.onCallback(true);
                                } else {
                                    ChargeHelper.openChargePage(from);
                                }
                            }
                        });
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    // Errors report false here, unlike loadFirstCharge, which reports true.
                    callback.onCallback(false);
                }
                if (code != -1) {
                    firstCharge = null;
                }
            }
        });
    }

}
