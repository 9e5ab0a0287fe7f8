package com.jallazo.business.common.toast;

import android.os.Handler;
import android.os.Message;

/**
 * Wraps a Toast's TN handler (ToastCompat.hookHandler): messages go to the original handler, and
 * an exception while showing the toast (e.g. BadTokenException) is logged instead of crashing.
 */
class SafeHandler extends Handler {
    private final Handler origin;

    SafeHandler(Handler origin) {
        super(origin.getLooper());
        this.origin = origin;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        origin.handleMessage(msg);
    }
}
