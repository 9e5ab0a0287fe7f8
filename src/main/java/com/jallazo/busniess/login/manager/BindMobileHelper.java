package com.jallazo.busniess.login.manager;

import android.content.Context;

import com.jallazo.busniess.personalcenter.BindMobileActivity;

public class BindMobileHelper {
    private static volatile BindMobileHelper instance;
    private Context context;

    /**
     * Keeps the application context from the first call for the life of the process. Later calls get
     * the same instance and ignore their argument.
     */
    public static BindMobileHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BindMobileHelper.class) {
                if (instance == null) {
                    instance = new BindMobileHelper(context);
                }
            }
        }
        return instance;
    }

    private BindMobileHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void openBindMobile(Context context) {
        // uses the caller's context
        BindMobileActivity.start(context);
    }
}
