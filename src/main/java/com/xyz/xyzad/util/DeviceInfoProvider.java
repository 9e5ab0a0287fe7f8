/*
 * Collects device facts for the Device part of a bid request through a weakly held Application.
 * getDevice calls every getter and caches the built protobuf, so later calls return the same
 * values even after the network or settings change. Some getters cache their value in a field and
 * reread only while it is empty or zero. Others read fresh on each call, return constants, or look
 * up the versionName of a named installed package. The MD5 getters hash the matching raw ID into
 * 32 lowercase hex digits and return "" when the ID is empty.
 */
package com.xyz.xyzad.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.xuyanze.bidding.XuyanzeBidding;
import com.xyz.xyzad.AdSdk;

import java.lang.ref.WeakReference;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * 设备信息提供类，用于获取设备的详细信息
 * 参考BidRequest.Device来实现
 */
public class DeviceInfoProvider {

    /**
     * Weak so the provider does not keep the Application alive; every getter dereferences it again
     * when it reads.
     */
    private WeakReference<Application> applicationRef;
    private XuyanzeBidding.BidRequest.Device device;
    /**
     * Cache fields start as "" or 0, so "not read yet" and "read but empty" look the same and both
     * cause a reread.
     */
    private String userAgent = "";
    private String ipv4 = "";
    private String ipv6 = "";
    private String androidId = "";
    private String androidIdMd5 = "";
    private String oaidMd5 = "";
    private int screenWidth;
    private int screenHeight;

    public DeviceInfoProvider(Application application) {
        this.applicationRef = new WeakReference<Application>(application);
    }

    public XuyanzeBidding.BidRequest.Device getDevice() {
        if (device != null) {
            return device;
        }
        // Every getter runs here on the first call. Because getUserAgent may construct a WebView,
        // that first call belongs on the main thread.
        device = XuyanzeBidding.BidRequest.Device.newBuilder()
                .setUa(getUserAgent())
                .setIpv4(getIpv4())
                .setIpv6(getIpv6())
                .setCarrier(getCarrier())
                .setNetworkType(getNetworkType())
                .setMake(getMake())
                .setModel(getModel())
                .setOs(getOs())
                .setOsv(getOsVersion())
                .setDeviceType(getDeviceType())
                .setOaid(getOaid())
                .setOaidMd5(getOaidMd5())
                .setImei(getImei())
                .setImeiMd5(getImeiMd5())
                .setAndroidId(getAndroidId())
                .setAndroidIdMd5(getAndroidIdMd5())
                .setScreenWidth(getScreenWidth())
                .setScreenHeight(getScreenHeight())
                .setHmsVersion(getHmsVersion())
                .setAgVersion(getAgVersion())
                .setAgCountryCode(getAgCountryCode())
                .setOppoStoreVersion(getOppoStoreVersion())
                .setVivoStoreVersion(getVivoStoreVersion())
                .setMiStoreVersion(getMiStoreVersion())
                .setMiuiVersion(getMiuiVersion())
                .setDeviceType(getDeviceType())
                .build();
        return device;
    }

    /**
     * 获取设备ua
     *
     * @return 设备ua
     */
    public String getUserAgent() {
        if (this.userAgent == null || this.userAgent.isEmpty()) {
            // Creates a throwaway WebView only to read its default user-agent string; later calls
            // reuse the cached value.
            this.userAgent = new WebView(applicationRef.get()).getSettings().getUserAgentString();
        }
        return this.userAgent;
    }

    /**
     * 获取设备的ipv4地址
     *
     * @return 设备的ipv4地址
     */
    public String getIpv4() {
        if (this.ipv4 == null || this.ipv4.isEmpty()) {
            this.ipv4 = Formatter.formatIpAddress(((WifiManager) applicationRef.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        }
        return this.ipv4;
    }

    /**
     * 获取设备的ipv6地址
     *
     * @return 设备的ipv6地址
     */
    public String getIpv6() {
        if (this.ipv6 == null || this.ipv6.isEmpty()) {
            try {
                // Takes the first Inet6Address in enumeration order with no filtering, so loopback
                // ::1 or a link-local address can be chosen. When none is found, "" is returned
                // and the next call scans again.
                for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                        if (addr instanceof Inet6Address) {
                            this.ipv6 = ((Inet6Address) addr).getHostAddress();
                            return this.ipv6;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return this.ipv6;
    }

    /**
     * 获取设备的运营商信息
     *
     * @return 设备的运营商信息
     */
    public int getCarrier() {
        TelephonyManager tm = (TelephonyManager) applicationRef.get().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.getNetworkOperatorName();//获取网络运营商名称
        tm.getNetworkCountryIso();//获取网络运营商国家代码
        tm.getNetworkOperator();//获取网络运营商号码
        return 0;
    }

    /**
     * 获取设备的网络类型
     *
     * @return 设备的网络类型
     */
    public int getNetworkType() {
        return 0;
    }

    /**
     * 获取设备的生产商
     *
     * @return 设备的生产商
     */
    public String getMake() {
        // The make is Build.BRAND rather than Build.MANUFACTURER.
        return Build.BRAND;
    }

    /**
     * 获取设备的型号
     *
     * @return 设备的型号
     */
    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备的操作系统
     *
     * @return 设备的操作系统
     */
    public String getOs() {
        return "android";
    }

    /**
     * 获取设备的操作系统版本
     *
     * @return 设备的操作系统版本
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备的屏幕高度
     *
     * @return 设备的屏幕高度
     */
    public int getScreenHeight() {
        // Width and height are read together, so whichever getter runs first fills both. After
        // getScreenHeight stores 1080x1920, getScreenWidth finds 1080 and skips its own read.
        // Default display metrics can leave out system decoration such as the navigation bar.
        if (this.screenHeight <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) applicationRef.get().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            this.screenWidth = dm.widthPixels;
            this.screenHeight = dm.heightPixels;
        }
        return this.screenHeight;
    }

    /**
     * 获取设备的屏幕宽度
     *
     * @return 设备的屏幕宽度
     */
    public int getScreenWidth() {
        // Same shared read as getScreenHeight; a zero width, for any reason, causes another read.
        if (this.screenWidth <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) applicationRef.get().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            this.screenWidth = dm.widthPixels;
            this.screenHeight = dm.heightPixels;
        }
        return this.screenWidth;
    }

    /**
     * 获取设备的Android ID
     *
     * @return 设备的Android ID
     */
    public String getAndroidId() {
        if (this.androidId == null || this.androidId.isEmpty()) {
            this.androidId = Settings.Secure.getString(applicationRef.get().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // "" when the device has none: the bid request's protobuf setters reject null.
        return this.androidId == null ? "" : this.androidId;
    }

    /**
     * 获取设备的Android ID的MD5值
     *
     * @return 设备的Android ID的MD5值
     */
    public String getAndroidIdMd5() {
        // Returns "" without hashing when no Android ID exists; a failed digest also leaves "", so
        // the next call tries again.
        if (this.androidIdMd5 == null || this.androidIdMd5.isEmpty()) {
            if (getAndroidId() == null || getAndroidId().isEmpty()) {
                return this.androidIdMd5;
            }
            try {
                // 使用MD5算法对字符串进行摘要
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // getBytes uses the default charset, which is UTF-8 on Android.
                digest.update(getAndroidId().getBytes());
                byte messageDigest[] = digest.digest();

                StringBuilder hexString = new StringBuilder();
                for (byte b : messageDigest) {
                    // 0xFF & b widens a signed byte to 0..255: -1 becomes "ff" and 10 becomes "a",
                    // which is padded to "0a". Sixteen digest bytes give 32 characters.
                    String hex = Integer.toHexString(0xFF & b);
                    while (hex.length() < 2) {
                        hex = "0" + hex;
                    }
                    hexString.append(hex);
                }
                this.androidIdMd5 = hexString.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.androidIdMd5;
    }

    /**
     * 获取设备的OAID
     *
     * @return 设备的OAID
     */
    public String getOaid() {
        // Read fresh from AdSdk on every call, with null mapped to "" for the protobuf setter.
        String oaid = AdSdk.getOaid2();
        return oaid == null ? "" : oaid;
    }

    /**
     * 获取设备的OAID的MD5值
     *
     * @return 设备的OAID的MD5值
     */
    public String getOaidMd5() {
        // Hashed the same way as getAndroidIdMd5. Once a non-empty hash is cached, it is kept even
        // if the OAID returned later changes.
        if (oaidMd5 == null || oaidMd5.isEmpty()) {
            if (getOaid() == null || getOaid().isEmpty()) {
                return oaidMd5;
            }
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(getOaid().getBytes());
                byte messageDigest[] = digest.digest();

                StringBuilder hexString = new StringBuilder();
                for (byte b : messageDigest) {
                    String hex = Integer.toHexString(0xFF & b);
                    while (hex.length() < 2) {
                        hex = "0" + hex;
                    }
                    hexString.append(hex);
                }
                this.oaidMd5 = hexString.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.oaidMd5;
    }

    /**
     * 获取设备的IMEI
     *
     * @return 设备的IMEI
     */
    public String getImei() {
        return "";
    }

    /**
     * 获取设备的IMEI的MD5值
     *
     * @return 设备的IMEI的MD5值
     */
    public String getImeiMd5() {
        return "";
    }

    /**
     * 获取设备的华为HMS Core版本号
     *
     * @return 设备的华为HMS Core版本号
     */
    public String getHmsVersion() {
        // Each store or service version getter below passes a fixed package name to
        // getVersionName, so an absent package gives "" rather than an exception.
        return getVersionName("com.huawei.hwid");
    }

    /**
     * 获取设备的华为AppGallery版本号
     *
     * @return 设备的华为AppGallery版本号
     */
    public String getAgVersion() {
        return getVersionName("com.huawei.appmarket");
    }

    /**
     * 获取设备的华为AppGallery国家码
     *
     * @return 设备的华为AppGallery国家码
     */
    public String getAgCountryCode() {
        return "";
    }

    /**
     * 获取设备的OPPO应用商店版本号
     *
     * @return 设备的OPPO应用商店版本号
     */
    public String getOppoStoreVersion() {
        return getVersionName("com.heytap.market");
    }

    /**
     * 获取设备的VIVO应用商店版本号
     *
     * @return 设备的VIVO应用商店版本号
     */
    public String getVivoStoreVersion() {
        return getVersionName("com.bbk.appstore");
    }

    /**
     * 获取设备的小米应用商店版本号
     *
     * @return 设备的小米应用商店版本号
     */
    public String getMiStoreVersion() {
        return getVersionName("com.xiaomi.market");
    }

    /**
     * 获取设备的MIUI版本号
     *
     * @return 设备的MIUI版本号
     */
    public String getMiuiVersion() {
        return getVersionName("com.xiaomi.market");
    }

    /**
     * Returns an empty string when the package is not installed, the lookup fails or it has no
     * versionName.
     */
    private String getVersionName(String pack) {
        String versionName = "";
        try {
            // The broad catch also covers a collected application reference, since the
            // NullPointerException it causes also ends as "".
            PackageInfo packInfo = applicationRef.get().getPackageManager().getPackageInfo(pack, 0);
            versionName = packInfo.versionName == null ? "" : packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public int getDeviceType() {
        return 0;
    }
}
