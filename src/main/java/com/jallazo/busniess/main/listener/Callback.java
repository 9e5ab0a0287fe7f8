package com.jallazo.busniess.main.listener;

/**
 * Single no-argument callback; implementers supply the work to run.
 */
public interface Callback {
    public void run();
}
