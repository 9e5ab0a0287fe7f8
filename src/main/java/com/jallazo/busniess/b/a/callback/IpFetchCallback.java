/*
 * Reports whether fetching the link's server address succeeded or failed.
 */
package com.jallazo.busniess.b.a.callback;

public interface IpFetchCallback {

    void onIpFetched();

    void onIpFetchFailed();

}
