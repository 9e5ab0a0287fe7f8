// Stand-in for the 7moor customer-service SDK (com.moor.imkf.utils.YKFUtils): holds the app context.
package com.moor.imkf.utils;

import android.app.Application;
import android.content.Context;

public class YKFUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getAppContext() {
        return application;
    }
}
