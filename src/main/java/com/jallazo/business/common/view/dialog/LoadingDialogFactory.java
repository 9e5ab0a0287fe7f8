package com.jallazo.business.common.view.dialog;

import android.content.Context;

/**
 * Makes the app's loading dialog.
 */
public class LoadingDialogFactory {

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
