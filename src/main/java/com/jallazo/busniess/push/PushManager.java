package com.jallazo.busniess.push;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.session.UserSession;

/**
 * Ties the push SDK (Getui) to the signed-in user: register binds the user's accid as the push
 * alias once IM is signed in; unbindPush drops it when the user signs out.
 */
public class PushManager {
    private static volatile PushManager instance;
    private static String boundAlias;

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void register() {
        String accid = UserSession.getAccid();
        if (TextUtils.isEmpty(accid) || TextUtils.equals(accid, boundAlias)) {
            return;
        }
        Context context = AppContext.getContext();
        PushHelper.getInstance().init(context);
        com.igexin.sdk.PushManager.getInstance().bindAlias(context, accid);
        boundAlias = accid;
    }

    public static void unbindPush(Context context) {
        if (TextUtils.isEmpty(boundAlias) || context == null) {
            return;
        }
        com.igexin.sdk.PushManager.getInstance().unBindAlias(context.getApplicationContext(), boundAlias, true);
        boundAlias = null;
    }
}
