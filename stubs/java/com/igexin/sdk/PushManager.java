// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). No push service here: initialize
// only records that the app asked for push; no client id is ever assigned, so no push arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private Class<?> pushActivity;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Called by reflection from AppInitializer; remembers the activity push taps would open. */
    public void registerPushActivity(Context context, Class<?> activity) {
        this.pushActivity = activity;
    }

    public boolean isPushTurnedOn(Context context) {
        return this.context != null;
    }

    private String alias;

    /** Binds the account alias push would target; kept only, no push arrives here. */
    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias != null && alias.equals(this.alias)) this.alias = null;
        return true;
    }

    /** No push service: there is no client id. */
    public String getClientid(Context context) {
        return null;
    }
}
