package com.jallazo.business;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide holder of the Application. Set once by CommonInit.init when the app starts.
 */
public class AppContext {

    private static Application application;

    /** Release build: test servers and debug switches stay off. */
    private static final boolean DEBUG = false;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Application getInstance() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return DEBUG;
    }
}
