// Stand-in for the Getui GY one-click-login SDK (com.g.gysdk.GYManager). It answers as the service
// does on a device without a SIM card: init succeeds (the SDK registers and hands out a gyuid), but
// pre-login and login fail because no carrier number can be fetched. Callbacks come on the main thread.
package com.g.gysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class GYManager {
    /** Operator error the carrier SDK reports when there is no SIM card / mobile data. */
    public static final int CODE_NO_SIM = 30005;
    private static final GYManager INSTANCE = new GYManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String gyuid;
    private boolean inited;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void init(GyConfig config) {
        Context ctx = config == null ? null : config.context;
        String id = null;
        try {
            if (ctx != null) {
                id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ignored) {
        }
        gyuid = (id == null || id.isEmpty()) ? UUID.randomUUID().toString().replace("-", "") : id;
        inited = true;
        final GyCallBack cb = config == null ? null : config.callBack;
        if (cb != null) {
            final GYResponse r = new GYResponse(true, 30000, gyuid, "{\"msg\":\"init success\"}");
            main.post(() -> cb.onSuccess(r));
        }
    }

    public boolean isPreLoginResultValid() {
        return false;
    }

    public void ePreLogin(int timeoutMs, final GyCallBack callBack) {
        fail(callBack, inited ? CODE_NO_SIM : 30001, inited ? "no sim card" : "sdk not initialized");
    }

    /** The second argument is the UI config of the real SDK's login page; unused here. */
    public void login(int timeoutMs, Object uiConfig, final GyCallBack callBack) {
        fail(callBack, inited ? CODE_NO_SIM : 30001, inited ? "no sim card" : "sdk not initialized");
    }

    public GyPreloginResult getPreLoginResult() {
        return new GyPreloginResult(null, null);
    }

    private void fail(final GyCallBack cb, int code, String msg) {
        if (cb == null) return;
        final GYResponse r = new GYResponse(false, code, gyuid,
                "{\"errorCode\":" + code + ",\"msg\":\"" + msg + "\"}");
        main.post(() -> cb.onFailed(r));
    }
}
