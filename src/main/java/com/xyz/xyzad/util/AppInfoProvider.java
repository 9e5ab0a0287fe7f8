/*
 * Builds the App part of a bid request from the host app's label, versionName and package name.
 * getApp builds the protobuf once and returns that same object afterwards, so later changes to the
 * cached strings never reach it.
 */
package com.xyz.xyzad.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.xuyanze.bidding.XuyanzeBidding;

import java.lang.ref.WeakReference;

/**
 * Holds the context weakly and caches each value after its first read. Name and version catch
 * failures and return "" (the bid request's protobuf setters reject null). The package name read
 * catches nothing, so a collected context makes it throw.
 */
public class AppInfoProvider {
    /**
     * A weak reference keeps the provider from holding the context alive; each getter dereferences
     * it again on every read.
     */
    private WeakReference<Context> contextRef;
    private XuyanzeBidding.BidRequest.App app;
    private String appName;
    private String appVersion;
    private String packageName;

    public AppInfoProvider(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public XuyanzeBidding.BidRequest.App getApp() {
        if (app != null) {
            return app;
        }
        app = XuyanzeBidding.BidRequest.App.newBuilder()
                .setName(getAppName())
                .setVersion(getAppVersion())
                .setBundle(getPackageName())
                .build();
        return app;
    }

    /**
     * Only a non-empty name is treated as cached, so a failed or empty lookup is tried again on
     * every call.
     */
    public String getAppName() {
        if (this.appName != null && !this.appName.isEmpty()) {
            return this.appName;
        }
        try {
            PackageManager pm = contextRef.get().getPackageManager();
            this.appName =
                    pm.getApplicationLabel(
                            contextRef.get().getApplicationInfo()
                    ).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.appName == null ? "" : this.appName;
    }

    public String getAppVersion() {
        if (this.appVersion != null && !this.appVersion.isEmpty()) {
            return this.appVersion;
        }
        try {
            // Looks up this app's own package with no flags. A null versionName leaves the cache
            // null, so the next call asks again and this call returns "".
            this.appVersion = contextRef.get()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.appVersion == null ? "" : this.appVersion;
    }

    public String getPackageName() {
        // Null or empty triggers a reread; unlike the other getters, the result is returned as the
        // context gives it, with no mapping to "".
        if (this.packageName == null || this.packageName.isEmpty()) {
            this.packageName = contextRef.get().getPackageName();
        }
        return this.packageName;
    }
}
