/*
 * A single handler, created eagerly and bound to the main looper; anything posted through
 * getInstance runs on the UI thread.
 */
package com.jallazo.lib.common.utils;

import android.os.Handler;
import android.os.Looper;

/** One shared Handler of the main looper. */
public class MainHandler extends Handler {

    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }
}
