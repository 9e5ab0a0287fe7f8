/*
 * Reads device build values: three Build fields directly, the baseband version by reflection on
 * the hidden SystemProperties class, and the kernel version from the os.version system property.
 * The primary CPU ABI is chosen by API level. The reflective and ABI reads return "" when they
 * throw.
 */
package com.xm.xmrisk.security;

import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SecurityParam {
    public static String getBoard(){
        return Build.BOARD;
    }

    public static String getProduct(){
        return  Build.PRODUCT;
    }

    public static String getDevice(){
        return  Build.DEVICE;
    }


    /**
     * 无法直接获取基带版本，需要通过反射方法
     * @return
     */
    public static String getBasebandVer(){
        String ver = "";
        try {
            // Creates an instance through the private no-arg constructor and calls get(key,
            // default) with a default of "", so a missing property also yields "".
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Constructor<?> constructor = cl.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object invoker = constructor.newInstance();
            Method m = cl.getMethod("get", new Class[]{String.class, String.class});
            m.setAccessible(true);
            ver = (String)m.invoke(invoker, new Object[]{"gsm.version.baseband", ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * 获取内核版本
     * @return
     */
    public static String getKernelVer(){
        String ver = "";
        try{
            // On Android os.version holds the kernel release string.
            ver = System.getProperty("os.version");
        } catch (Exception e){
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * 获取CPU ABI信息
     * @return
     */
    public static String getCpuAbi() {
        String abi = "";

        try {

            // From API 21 this takes the first entry of SUPPORTED_ABIS, the device's preferred
            // ABI; an empty array leaves "". Older versions fall back to Build.CPU_ABI.
            if (Build.VERSION.SDK_INT >= 21) {
                String[] abis = Build.SUPPORTED_ABIS;
                if (abis.length > 0)
                    abi = abis[0] ;
            } else {
                abi = Build.CPU_ABI;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return  abi;
    }
}
