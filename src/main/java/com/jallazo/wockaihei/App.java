package com.jallazo.wockaihei;

import android.app.Application;

import com.jallazo.busniess.welcome.init.AppInitializer;

/**
 * The Application named by the manifest: hands the process start to AppInitializer.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
