package com.jallazo.busniess.call.signal.listener;

import com.jallazo.busniess.b.a.callback.CallSignalListener;

/**
 * A long-link listener that only follows the link's state (onConnected / onDisconnected).
 */
public interface ChatStateListener extends CallSignalListener {
}
