package com.jallazo.business.http;

/**
 * Receives the body of one HTTP request, on the main thread. A request that fails (no connection,
 * HTTP error status) delivers "" so the caller's JSON parse falls into its error branch.
 */
public interface HttpCallback {
    void onResponse(String response);
}
