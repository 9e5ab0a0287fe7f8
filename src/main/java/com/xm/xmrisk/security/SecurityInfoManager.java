/*
 * Collects device attributes behind static getters: battery, Wi-Fi, SIM, signature, CPU, root
 * status, volume, lock screen, storage, RAM and build fields. init must come first; it stores the
 * application context and a bit mask of enabled features. start then queues doStart on a small
 * pool, which starts the enabled collectors and warms several caches, and stop undoes the battery,
 * Wi-Fi and SIM parts. isPendingStart and isRunning, read and written under the class lock in
 * start, doStart and stop, keep start from queueing twice and let stop cancel a start that has not
 * run yet. Volume and keyguard values are cached for ten minutes and refreshed in the background.
 */
package com.xm.xmrisk.security;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.xm.xmrisk.common.util.CacheHelper;
import com.xm.xmrisk.common.util.SecurityUtils;
import com.xm.xmrisk.security.battery.BatteryManager;
import com.xm.xmrisk.security.signature.SignatureManager;
import com.xm.xmrisk.security.sim.SimCardManager;
import com.xm.xmrisk.security.util.CpuUtil;
import com.xm.xmrisk.security.wifi.WifiInfoManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SecurityInfoManager {
    /**
     * Feature bits OR-ed into the flags passed to init; doStart and stop test each bit with a
     * bitwise AND.
     */
    public static final int USE_BATTERY = 0b1; // 是否启用电池信息
    public static final int USE_WIFI_ALL = 0b100; // 是否启用wifi信息
    public static final int USE_SIM_INFO = 0b100000; // 是否启用sim卡信息
    public static final int USE_ANTI_XPOSED = 0b10000000; // 是否启用防xposed功能
    public static final int USE_SIGNATURE = 0b01000000; // 是否启用应用签名功能
    /**
     * Twenty set bits, which cover every feature bit defined above.
     */
    public static final int USE_ALL = 0b11111111111111111111; // 是否启用所有功能

    /**
     * Set by init; read by doStart, stop and every getter that passes it to a collector.
     */
    static Context mContext;
    static int securityFlags;

    /**
     * With a core size of 0 and an unbounded queue, ThreadPoolExecutor queues each task and adds a
     * worker only when none exists. Tasks therefore run one at a time, in submission order, on one
     * thread that exits after 1000 ms idle.
     */
    private static final ExecutorService executorService = new ThreadPoolExecutor(0, 2, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * isPendingStart is true from start until doStart begins or stop clears it; isRunning is true
     * from the end of doStart until stop.
     */
    static boolean isPendingStart;
    static boolean isRunning;

    /**
     * SecurityInfoManager初始化
     * @param applicationContext 上下文信息
     * @param flags 启用的功能标志
     */
    public static void init(Context applicationContext, int flags) {
        // Keeps the application context rather than the caller's, and hands it to CacheHelper so
        // it can open its preferences later.
        mContext = applicationContext.getApplicationContext();
        CacheHelper.init(mContext);
        securityFlags = flags;
    }

    public static synchronized void start() {
        // A second start while one is queued or running does nothing.
        if (isPendingStart || isRunning) {
            return;
        }
        isPendingStart = true; // 标记,此时正在等待开始

        // 放进异步线程，不阻塞调用
        Runnable runnable = new Runnable() {
            public void run() {
                // doStart repeats this check under the class lock, so a stop that lands in between
                // still cancels the start.
                if (!isPendingStart) { // 已经cancel,则不开始
                    return;
                }
                doStart();
            }
        };
        executorService.submit(runnable);
    }

    /**
     * 在异步线程中执行启动
     */
    private static synchronized void doStart() {
        if (!isPendingStart) { // 已经cancel,则不开始
            return;
        }
        // 取消标记,表示已经不是pendingStart状态
        isPendingStart = false;

        if (mContext == null || isRunning) {
            return;
        }
        int flags =  securityFlags;

        if ((flags & USE_BATTERY) != 0) { // 开启电池信息检测
            BatteryManager.getInstance(mContext).registerReceiver();
        }

        if ((flags & USE_WIFI_ALL) != 0) { // 开启wifi信息检测
            WifiInfoManager.getInstance(mContext).start();
        }

        if ((flags & USE_SIM_INFO) != 0) {// 开启sim卡检测
            SimCardManager.getInstance(mContext).start();
        }

        // Signature preparation, CPU info and the root check have no matching step in stop;
        // AntiGhostHelper.init also runs its probes only once per process.
        if ((flags & USE_SIGNATURE) != 0) {
            SignatureManager.getInstance(mContext).prepare();
        }

        // 初始化CPU信息和root检测
        CpuUtil.init();
        // Runs the root probes on the pool thread, which may start which and ps child processes.
        AntiGhostHelper.init();

        // Both only queue tasks; the single worker is busy with doStart, so they run after it
        // returns.
        requestFetchAllStreamVolume();
        requestCheckKeyguardSecure();

        // 提前获取存储和内存大小
        if (SecurityUtils.isEmpty(externalStorageTotalSpaceSize) ||
                SecurityUtils.isEmpty(internalStorageTotalSpaceSize)) {
            fetchStorageTotalSpaceSize();
        }

        if (SecurityUtils.isEmpty(ramTotalSize)) {
            fetchTotalMemorySize();
        }

        isRunning = true;
    }

    public static synchronized void stop() {
        // Cleared first, so a start that is queued but not yet run is cancelled even when nothing
        // is running.
        isPendingStart = false;

        if (mContext == null || !isRunning) {
            return;
        }
        int flags =  securityFlags;

        if ((flags & USE_BATTERY) != 0) { // 关闭电池信息检测
            BatteryManager.getInstance(mContext).unRegisterReceiver();
        }

        if ((flags & USE_WIFI_ALL) != 0) { // 关闭wifi信息检测
            WifiInfoManager.getInstance(mContext).stop();
        }

        if ((flags & USE_SIM_INFO) != 0) {// 关闭sim卡检测
            SimCardManager.getInstance(mContext).stop();
        }

        isRunning = false;
    }



    // 获取wifi_SSID
    public static String getWifiSSID() {
        return WifiInfoManager.getInstance(mContext).getSSID();
    }

    // 获取wifi_BSSID
    public static String getWifiBSSID() {
        return WifiInfoManager.getInstance(mContext).getBSSID();
    }

    // 获取wifi_IpAddress
    public static String getWifiIpAddress() {
        return WifiInfoManager.getInstance(mContext).getIpAddress();
    }

    // 获取电量
    public static String getBatteryLevel() {
        return BatteryManager.getInstance(mContext).getBatteryLevel();
    }

    // 获取充电状态
    public static String getBatteryStatus() {
        return BatteryManager.getInstance(mContext).getBatteryStatus();
    }

    // 获取电池温度
    public static String getBatteryTemper() {
        return BatteryManager.getInstance(mContext).getBatteryTemper();
    }

    // 获取电池总刻度
    public static int getBatteryTotalScale() {
        return BatteryManager.getInstance(mContext).getTotalScale();
    }

    //获取电池容量
    public static String getBatteryCapacityTotalSize() {
        return BatteryManager.getInstance(mContext).getCapacityTotalSize();
    }

    public static String hasSimCard() {
        return SimCardManager.getInstance(mContext).hasSimCard();
    }

    public static int getOperatorType() {
        return SimCardManager.getInstance(mContext).getOperatorType();
    }

    public static String isAdbEnabled() {
        int enabled = 0;
        try {
             // Returns "1" when the setting is above 0 and "0" otherwise, including when it is
             // missing; returns "" if the read throws.
             enabled = Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.ADB_ENABLED, 0);
            return (enabled > 0 ? true : false) ? "1" : "0";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    ///通过Settings获取屏幕亮度
    public static  int getScreenBrightness() {
        // Stays 0 when the setting is missing or the read throws; otherwise it is the raw setting
        // value.
        int brightness = 0;
        try {
            //通过Settings获取屏幕亮度
            brightness = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    ///获取音量信息
    static String allStreamVolume = "";
    private static long lastRefreshAllStreamVolumeStamp = 0;

    public static String getAllVolume() {
        long now = System.currentTimeMillis();
        // Expires after more than 600000 ms. The first call, with a stamp of 0, fetches on the
        // caller's thread; later expired calls queue a refresh and return the old value meanwhile.
        if ((now - lastRefreshAllStreamVolumeStamp) > (10 * 60 * 1000)) {
            if (lastRefreshAllStreamVolumeStamp == 0) {// 没有取过值，直接同步取
                allStreamVolume = fetchAllStreamVolume();
            } else {
                // 取过值了，启动异步任务刷新音量
                requestFetchAllStreamVolume();
            }
        }

        return allStreamVolume;
    }

    public static void requestFetchAllStreamVolume() {
        Runnable runnable = new Runnable() {
            public void run() {
                String volumeNow = fetchAllStreamVolume();
                // An empty result keeps the old value, but the stamp still advances, so a failed
                // fetch is not retried for ten minutes.
                if (!TextUtils.isEmpty(volumeNow)) {
                    allStreamVolume = volumeNow;
                }
                // 更新刷新时间
                lastRefreshAllStreamVolumeStamp = System.currentTimeMillis();
            }
        };
        executorService.submit(runnable);
    }

    private static String fetchAllStreamVolume() {
        String allStreamVolume = "";
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Indexes 0 to 4 are the AudioManager stream types voice call, system, ring, music and
            // alarm, giving a value such as "5,7,5,8,6". An exception part-way leaves a partial
            // string such as "5,7,".
            allStreamVolume = audioManager.getStreamVolume(0) + ",";
            allStreamVolume = allStreamVolume + audioManager.getStreamVolume(1) + ",";
            allStreamVolume = allStreamVolume + audioManager.getStreamVolume(2) + ",";
            allStreamVolume = allStreamVolume + audioManager.getStreamVolume(3) + ",";
            allStreamVolume = allStreamVolume + audioManager.getStreamVolume(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allStreamVolume;
    }

    // 屏幕无操作秒数(屏幕自动关闭时间)
    public static int getScreenOffTime() {
        int time = 0;
        try {
            time = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
        }
        // Converts the timeout from ms to seconds; 30000 ms gives 30. Values above 86400 seconds,
        // and a missing setting, give 0.
        int seconds = time / 1000;
        return seconds <= 24 * 60 * 60 ? seconds : 0;
    }

    // 是否root过
    public static String isRoot() {
        return AntiGhostHelper.isRoot();
    }

    /**
     * 获取应用签名信息
     *
     * @return 应用签名
     */
    public static String getSignature() {
        return SignatureManager.getInstance(mContext).getSignature();
    }

    // 开机时间
    public static String getDeviceRestartTime() {
        // Boot time is the wall clock minus elapsedRealtime, the milliseconds since boot including
        // sleep. Only the date part is kept, in the default time zone.
        long time = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = format.format(date);
        return formattedDate;
    }


    // 判断是否开启密码(滑动，图案等)
    static String isKeyguardSecure = "null";
    static long lastCheckKeyguardSecureStamp = 0;

    public static String openPassword() {
        long now = System.currentTimeMillis();
        // Same ten-minute scheme as getAllVolume: the first call checks synchronously, and later
        // expired calls refresh in the background.
        if ((now - lastCheckKeyguardSecureStamp) > (10 * 60 * 1000)) {
            if (lastCheckKeyguardSecureStamp == 0) {// 没有取过值，直接同步取
                isKeyguardSecure = checkKeyguardSecure();
            } else {
                // 取过值了，启动异步任务刷新
                requestCheckKeyguardSecure();
            }
        }
        return isKeyguardSecure;
    }

    public static void requestCheckKeyguardSecure() {
        Runnable runnable = new Runnable() {
            public void run() {

                // Unlike the volume refresh, a failed check ("null") overwrites the cached value.
                isKeyguardSecure = checkKeyguardSecure();

                // 更新刷新时间
                lastCheckKeyguardSecureStamp = System.currentTimeMillis();
            }
        };
        executorService.submit(runnable);
    }

    private static String checkKeyguardSecure() {
        // From API 16 this uses KeyguardManager.isKeyguardSecure; older versions reach the hidden
        // LockPatternUtils.isSecure(userId) by reflection. Any failure on either path gives
        // "null".
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
                return keyguardManager.isKeyguardSecure() ? "1" : "0";
            } catch (Exception e) {
                return "null";
            }
        } else {
            Method method = null;
            try {
                int myUserId;
                method = Class.forName("android.os.UserHandle").getMethod("myUserId");
                myUserId = (Integer) method.invoke(null);
                Class<?> lockPatternUtilsCls = null;
                Constructor<?> con = null;
                lockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");
                con = lockPatternUtilsCls.getConstructor(Context.class);
                Object lockPatternUtils = con.newInstance(mContext);
                method = lockPatternUtilsCls.getMethod("isSecure", int.class);
                Object result = method.invoke(lockPatternUtils, myUserId);
                return (Boolean) result ? "1" : "0";
            } catch (Exception e) {
                return "null";
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // 获取sdcard总内存大小
    private static String externalStorageTotalSpaceSize = "";

    public static String getExternalStorageTotalSpaceSize() {
        if (SecurityUtils.isEmpty(externalStorageTotalSpaceSize)) {
            // The counter is shared with getInternalStorageTotalSpaceSize, so both getters
            // together force at most three fetches. After that an empty value stays empty unless
            // doStart fetched it.
            if (forceFetchStorageTotalSpaceSizeCount < 3) {// 只强制fetch storage size3次，避免耗时
                fetchStorageTotalSpaceSize();
                forceFetchStorageTotalSpaceSizeCount++;
            }
        }
        return externalStorageTotalSpaceSize;
    }

    // 获取data总内存大小
    private static String internalStorageTotalSpaceSize = "";
    private static long forceFetchStorageTotalSpaceSizeCount = 0;

    public static String getInternalStorageTotalSpaceSize() {
        if (SecurityUtils.isEmpty(internalStorageTotalSpaceSize)) {
            if (forceFetchStorageTotalSpaceSizeCount < 3) {// 只强制fetch storage size3次，避免耗时
                fetchStorageTotalSpaceSize();
                forceFetchStorageTotalSpaceSizeCount++;
            }
        }
        return internalStorageTotalSpaceSize;
    }

    /**
     * Fills both sizes at once from File.getTotalSpace, in bytes; each field is left unchanged
     * when its directory is null.
     */
    private static void fetchStorageTotalSpaceSize() {

        File pathData = Environment.getDataDirectory();
        if (pathData != null) {
            internalStorageTotalSpaceSize = String.valueOf(pathData.getTotalSpace());
        }

        File pathExternal = Environment.getExternalStorageDirectory();
        if (pathExternal != null) {
            externalStorageTotalSpaceSize = String.valueOf(pathExternal.getTotalSpace());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 内存总大小
    private static String ramTotalSize = "";
    private static long forceFetchTotalMemorySizeCount = 0;

    public static String getTotalMemorySize() {
        if (SecurityUtils.isEmpty(ramTotalSize)) {
            // Forces at most three reads of /proc/meminfo while the value is empty, on the
            // caller's thread.
            if (forceFetchTotalMemorySizeCount < 3) {// 只强制fetch 3次，避免耗时
                fetchTotalMemorySize();
                forceFetchTotalMemorySizeCount++;
            }
        }
        return ramTotalSize;
    }

    /**
     * 从/proc/meminfo读取内存总大小
     */
    private static void fetchTotalMemorySize() {
        FileReader fr = null;
        BufferedReader localBufferedReader1 = null;
        try {
            fr = new FileReader("/proc/meminfo");
            localBufferedReader1 = new BufferedReader(fr, 8 * 1024);
            String str2;
            String[] arrayOfString;
            // The first line of /proc/meminfo is MemTotal, e.g. "MemTotal: 3891234 kB". Splitting
            // on whitespace gives ["MemTotal:", "3891234", "kB"], so index 1 is the size in kB. An
            // empty file or a short line throws, and ramTotalSize stays unchanged.
            str2 = localBufferedReader1.readLine();
            arrayOfString = str2.split("\\s+");
            ramTotalSize = arrayOfString[1];

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (localBufferedReader1 != null) {
                    localBufferedReader1.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * These getters delegate to CpuUtil and SecurityParam without caching.
     */
    public static String getCpuName() {
        return CpuUtil.getCpuName();
    }

    public static String getBoard() {
        return SecurityParam.getBoard();
    }

    public static String getProductCode() {
        return SecurityParam.getProduct();
    }

    public static String getDeviceName() {
        return SecurityParam.getDevice();
    }

    public static String getBasebandVer() {
        return SecurityParam.getBasebandVer();
    }

    /**
     * Returns the kernel version from SecurityParam.getKernelVer.
     */
    public static String getInscribedversion() {
        return SecurityParam.getKernelVer();
    }

    public static String getCpuAbi() {
        return SecurityParam.getCpuAbi();
    }

}
