package com.xyz.xyzad;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.xyz.xyzad.util.AppInfoProvider;
import com.xyz.xyzad.util.DeviceInfoProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @notes: 广告sdk总入口
 */

public class AdSdk {

    /**
     * Asked each time getOaid2 is called; the value is not cached here.
     */
    public interface OaidProvider {
        String getOaid();
    }

    private static String appKey;
    private static AppInfoProvider config;
    private static DeviceInfoProvider client;
    private static OaidProvider oaidProvider;
    private static AtomicBoolean initialized = new AtomicBoolean();
    private static AtomicBoolean biddingEnabled = new AtomicBoolean();
    private static String serverUrl;
    private static boolean testModel;

    /**
     * The fields are written before initialized is set. A thread that sees isInitialized() as true
     * therefore also sees them. Calling init again replaces all of them.
     */
    public static void init(Application application, String key, OaidProvider provider) {
        oaidProvider = provider;
        appKey = key;
        config = new AppInfoProvider(application);
        client = new DeviceInfoProvider(application);
        // The ad server is the stand-in server named by the one setting "stub_server".
        serverUrl = application.getString(R.string.stub_server).trim().replaceAll("/+$", "") + "/ad-service/";
        testModel = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        initialized.set(true);
    }

    public static AppInfoProvider getConfig() {
        return config;
    }

    public static DeviceInfoProvider getClient() {
        return client;
    }

    public static Boolean isInitialized() {
        return initialized.get();
    }

    public static Boolean isBiddingEnabled() {
        return biddingEnabled.get();
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Returns "" with no provider; otherwise it returns whatever the provider gives, which may be
     * null.
     */
    public static String getOaid2() {
        if (oaidProvider != null) {
            return oaidProvider.getOaid();
        }
        return "";
    }

    /**
     * Base URL of the ad service (bid requests and tracker calls), set by init.
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * True in a debuggable (test) build; callers then use the test ad slots.
     */
    public static boolean isTestModel() {
        return testModel;
    }

}
