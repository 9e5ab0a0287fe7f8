package com.jallazo.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs: keeps the Context it was made with and a loading indicator that
 * subclasses show while they wait for the server.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    /** The same Context as mContext. */
    protected Context context;
    private LoadingDialog loadingDialog;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        this.context = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        this.context = context;
    }

    /** Closes the soft keyboard that view is typing into. */
    protected void hideKeyboard(android.view.View view) {
        com.jallazo.common.keyboard.util.KeyboardUtils.hideKeyboard(view);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(mContext);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
