/*
 * Snapshot of a slot's state, fixed at construction: loading and ready flags plus its top ad. Only
 * readiness and the top ad have getters; the loading flag shows up only through toString.
 */
package com.xyz.xyzad.model;

public class AdStatus {
    private boolean loading;
    private boolean ready;
    private AdItem topAd;

    public AdStatus(boolean loading, boolean ready, AdItem topAd) {
        this.loading = loading;
        this.ready = ready;
        this.topAd = topAd;
    }

    public boolean isReady() {
        return ready;
    }

    public AdItem getTopAd() {
        return topAd;
    }

    @Override
    public String toString() {
        return "AdStatusInfo{" +
                "isLoading=" + loading +
                ", isReady=" + ready +
                ", topAdInfo=" + topAd +
                '}';
    }
}
