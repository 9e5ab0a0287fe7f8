/*
 * Detects whether the device is rooted and caches the answer as the string "1" or "0". init runs
 * the check once per process, guarded by a flag. isRoot only returns the cached string, so callers
 * see "0" until init has finished. The check tries three probes in order and stops at the first
 * hit: running "which su", testing a fixed list of su paths, and scanning ps output for a
 * root-owned process whose last column looks like su. The ps listing is kept in static fields and
 * reused for one minute.
 */
package com.xm.xmrisk.security;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AntiGhostHelper {
    /**
     * Last ps output lines, or null before the first fetch or after ps failed. getProcessInfo
     * reuses it within the one-minute window.
     */
    private static List<String> mProcessInfoList;
    private static long lastFetchProcessTime;
    /**
     * Starts as "0", so isRoot reports not rooted before init runs or when init is never called.
     */
    private static String strRoot = "0";
    private static boolean rootChecked;

    public static String isRoot() {
        return strRoot;
    }

    /**
     * 检测设备是否ROOT过
     */
    public static synchronized void init() {
        //已经检测过不再检测
        if (rootChecked) {
            return;
        }
        // Set before the check runs, so a check that throws is never retried; the catch then
        // leaves the result at "0".
        rootChecked = true;

        try {
            strRoot = doCheckRoot() ? "1" : "0";
        } catch (Throwable e) {
            strRoot = "0";
        }
    }


    /**
     * 判断设备是否 root
     *
     * @return true，已root
     */
    private static synchronized boolean doCheckRoot() {

        // 【1】，使用 which 命令检测是否包含 su 指令
        if (checkSuFile()) {
            return true;
        }

        // 【2】，查找 su 指令在常见目录下是否存在
        if (findSuFile()) {
            return true;
        }

        // 【3】，通过ps命令，检测清单中是否包含root用户的su进程
        List<String> processInfo = getProcessInfo();
        // A null list means ps could not run, and an empty one means it printed nothing; both fall
        // through to "not rooted".
        if (processInfo != null && !processInfo.isEmpty()) {
            String lastWord;
            for (String process : processInfo) { // 逐行读出，然后判断单词
                if (TextUtils.isEmpty(process)) {
                    continue;
                } else if (!isStartsWithRoot(process)) { // 不是 root用户，跳过
                    continue;
                }
                // root用户的进程，取最后一个空格之后的字符串，如果长度不超过3且以 su 开头，则认为被root了
                lastWord = process.substring(process.lastIndexOf(" ") + 1, process.length());
                if (lastWord.length() <= 3 && isStartsWithSu(lastWord)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断 su 指令是否存在
     * 作用：等同于 which 命令，which 命令会在 PATH 变量 指定的路径中搜索 su 是否存在。
     *
     * @return true，已root
     */
    private static boolean checkSuFile() {
        Process process = null;
        boolean isPhoneRooted;
        try {
            // 等同于在终端运行 which su 指令，返回su指令的路径
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = in.readLine();
            // Any output line means which found su on PATH. readLine returns null when there is no
            // output, which means not found. Any exception, such as which being absent, counts as
            // not rooted.
            isPhoneRooted = str != null;
        } catch (Throwable t) {
            isPhoneRooted = false;
        } finally {
            if (process != null) {
                // Ends the child process whether or not reading succeeded.
                process.destroy();
            }
        }
        return isPhoneRooted;
    }

    /**
     * 查找 su 指令在常见目录下是否存在
     *
     * @return true，已root
     */
    private static boolean findSuFile() {
        boolean isPhoneRooted = false;
        final String[] suCommands = {"/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};

        for (String suCmd : suCommands) {
            // Stops at the first existing path; a path that cannot be checked reads as absent.
            if (new File(suCmd).exists()) {
                isPhoneRooted = true;
                break;
            }
        }
        return isPhoneRooted;
    }

    /**
     * 为了减少io次数，如果一分钟内已经获取过一次进程列表，则复用上次获取到的进程列表
     * 一分钟后重新从系统获取
     *
     * @return 进程列表
     */
    private static List<String> getProcessInfo() {
        // Refetches when nothing is cached or at least 60000 ms have passed since the last fetch.
        // A failed fetch stores null, so the next call retries at once.
        if (mProcessInfoList == null || (System.currentTimeMillis() - lastFetchProcessTime) >= 60 * 1000) {
            mProcessInfoList = getProcessInfoFromShell();
            lastFetchProcessTime = System.currentTimeMillis();
        }
        return mProcessInfoList;
    }

    /**
     * 通过ps命令获取进程列表,最多读取约1000行
     *
     * @return 进程列表，执行ps出现异常时返回null
     */
    private static List<String> getProcessInfoFromShell() {
        ArrayList<String> pi = new ArrayList<String>();
        BufferedReader bufferedReader = null;
        Process localProcess = null;
        try {
            //等同于在终端运行 ps 指令，遍历输出结果的每个进程
            localProcess = Runtime.getRuntime().exec("ps");
            bufferedReader = new BufferedReader(
                    new InputStreamReader(localProcess.getInputStream()), 1024);
            String str = null;
            int i = 0;
            // The post-increment test lets the loop continue while the old i is below 1000, so at
            // most 1001 lines are stored before reading stops.
            do {
                str = bufferedReader.readLine();
                if (str != null) {
                    pi.add(str);
                }
            } while (str != null && (i++) < 1000);
            bufferedReader.close();
        } catch (Exception ex ) { // ps无法执行时返回null
            // Any exception discards the lines already read and returns null, which the caller
            // treats as no evidence.
            return null;
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (localProcess != null) {
                localProcess.destroy();
            }
        }
        return pi;
    }

    /**
     * 判断是否是以root开头
     * @param str
     * @return
     */
    private static boolean isStartsWithRoot(String str) {
        // The length test comes first, so charAt indexes 0 to 3 are in range; the four comparisons
        // together mean the line starts with "root".
        return !TextUtils.isEmpty(str) && str.length() >= 4 &&
                str.charAt(3) == 't' && str.charAt(0) == 'r' && str.charAt(2) == 'o' && str.charAt(1) == 'o';
    }

    /**
     * 判断是否是以su开头
     * @param str
     * @return
     */
    private static boolean isStartsWithSu(String str) {
        // Same pattern for "su": the length test guards charAt(1).
        return !TextUtils.isEmpty(str) && str.length() >= 2 && str.charAt(1) == 'u' && str.charAt(0) == 's';
    }

}
