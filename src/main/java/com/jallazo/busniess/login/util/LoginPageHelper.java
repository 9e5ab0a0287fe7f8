package com.jallazo.busniess.login.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.jallazo.busniess.login.callback.LoginStepListener;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.wockaihei.R;

/**
 * Opens the sign-in screen (with a message to show and the lt to pass on) and shows login
 * notices. The step listener of openLogin hears onConfirm when the user signs in there and
 * onCancel when the screen closes without a sign-in.
 */
public class LoginPageHelper {
    private static LoginStepListener pendingListener;
    private static int step;

    public static void openLogin(Context context, String message, String lt, LoginStepListener listener) {
        if (context == null) {
            return;
        }
        pendingListener = listener;
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("login_message", message);
        }
        if (!TextUtils.isEmpty(lt)) {
            intent.putExtra("login_lt", lt);
        }
        intent.putExtra("login_step", ++step);
        context.startActivity(intent);
    }

    /**
     * Called by the sign-in screen when it is done: signedIn true gives onConfirm, else onCancel.
     * A screen opened before the latest openLogin (fromStep older) no longer answers for it.
     */
    public static void finishStep(int fromStep, boolean signedIn) {
        if (fromStep != step) {
            return;
        }
        LoginStepListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            if (signedIn) {
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        }
    }

    public static void showNotice(Activity activity, String message, final LoginStepListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.login_notice_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.login_notice_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }
}
