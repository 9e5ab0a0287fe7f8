/*
 * Listener base class whose methods do nothing, so callers override only the ones they need.
 */
package com.xyz.xyzad.network;

public class Callback<T> {
    private boolean cancelled = false;
    
    public Callback() {
    }

    public void onSuccess(T body) {}

    public void onFailure(int statusCode, String detailMessage) {}
}
