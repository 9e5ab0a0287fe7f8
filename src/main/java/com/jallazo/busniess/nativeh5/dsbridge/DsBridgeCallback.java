package com.jallazo.busniess.nativeh5.dsbridge;

/**
 * Answer channel of an asynchronous JS bridge call ({@code xxxAsync(JSONObject msg, DsBridgeCallback)}).
 * Each call is answered once: {@link #complete()}/{@link #complete(Object)} with a result,
 * {@link #fail(String)} with an error message.
 */
public interface DsBridgeCallback {

    void complete();

    void complete(Object result);

    void fail(String message);
}
