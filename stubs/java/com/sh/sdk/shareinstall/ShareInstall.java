// Stand-in for the ShareInstall SDK (com.sh.sdk.shareinstall.ShareInstall). The service matches an
// install to the share link that led to it; here no link led to this install, so the install
// params come back empty, as the service answers for an organic install.
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;

public class ShareInstall {
    private static final ShareInstall INSTANCE = new ShareInstall();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final SDKInitListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        if (listener != null) {
            main.post(listener::onSuccess);
        }
    }

    public void getInstallParams(final AppGetInstallListener listener) {
        if (listener != null) {
            main.post(() -> listener.onGetInstallFinish(""));
        }
    }
}
