package com.jallazo.common.init;

import android.app.Application;

import com.jallazo.business.AppContext;

/**
 * First step of process start: makes the Application reachable through AppContext.
 */
public class CommonInit {

    public static void init(Application application) {
        AppContext.init(application);
    }
}
