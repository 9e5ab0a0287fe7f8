/*
 * Caches the current Wi-Fi SSID, BSSID and IPv4 address and refreshes them when connectivity
 * changes. start reads once and registers a CONNECTIVITY_ACTION receiver. Each broadcast that
 * reports an available active network calls fetchInfo again through the singleton. fetchInfo
 * overwrites the fields only when Wi-Fi is enabled and more than TIME_GAP has passed since its
 * last overwrite, so the getters can return stale values or the starting "null" text.
 */
package com.xm.xmrisk.security.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class WifiInfoManager {

    private static volatile WifiInfoManager instance = null;

    private Context mContext;

    /**
     * Holds the four-character text "null", not a null reference, until the first successful
     * fetch.
     */
    String mSSID = "null";

    String mBSSID = "null";

    String mIpAddress = "null";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes.
     */
    private final static long TIME_GAP = 30 * 60 * 1000;

    /**
     * Starts at 0, so the first fetch made while Wi-Fi is enabled always passes the time check.
     */
    private long lastUpdateTime;

    private WifiInfoManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WifiInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiInfoManager.class) {
                if (instance == null) {
                    instance = new WifiInfoManager(context);
                }
            }
        }
        return instance;
    }

    public void start() {
        fetchInfo();
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(netWorkBroadcastReceiver, filter);
    }

    /**
     * Must follow start, because unregisterReceiver throws IllegalArgumentException for a receiver
     * that isn't registered.
     */
    public void stop() {
        //关闭监听广播
        mContext.unregisterReceiver(netWorkBroadcastReceiver);
    }

    private void fetchInfo() {
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // 3 is WifiManager.WIFI_STATE_ENABLED; when Wi-Fi is off, or within 30 minutes
                    // of the last update, the old values stay.
                    if (wifiManager.getWifiState() == 3 && (System.currentTimeMillis() - lastUpdateTime) > TIME_GAP) {
                        lastUpdateTime = System.currentTimeMillis();
                        //ssid 开始和结尾都有引号 去掉头和尾的引号
                        mSSID = repStartEndMark(wifiInfo.getSSID(), "\"");
                        // getBSSID can return null when no network is connected, which replaces
                        // the "null" text with a real null.
                        mBSSID = wifiInfo.getBSSID();
                        mIpAddress = intToIp(wifiInfo.getIpAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //wifi监听的广播
    BroadcastReceiver netWorkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                        // Goes through getInstance rather than the enclosing object, which is the
                        // same singleton. Any available network, not only Wi-Fi, triggers the
                        // attempt, and the 30-minute gate in fetchInfo still applies.
                        WifiInfoManager.getInstance(context).tryRefresh();
                    }
                }

            }
        }
    };

    /**
     * wifi从网络切换到另一个网络，尝试更新一次WifiInfo
     */
    private void tryRefresh() {
        fetchInfo();
    }

    public String getSSID() {
        return mSSID;
    }

    public String getBSSID() {
        return mBSSID;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    /**
     * Strips at most one leading and one trailing copy of mark, so "\"home\"" becomes home; null
     * or empty input is returned as is.
     */
    private String repStartEndMark(String source, String mark) {
        if (!TextUtils.isEmpty(source)) {
            String temp = source;

            if (source.startsWith(mark)) {
                temp = temp.substring(mark.length());
            }

            if (temp.endsWith(mark)) {
                temp = temp.substring(0, temp.length() - mark.length());
            }
            return temp;
        }
        return source;
    }

    public static String intToIp(int ip) {
        return (new StringBuffer()).append(ip & 0xff).append(".").append((0xffff & ip) >>> 8).append(".")
                .append((0xffffff & ip) >>> 16).append(".").append(ip >>> 24).toString();
    }

}
