/*
 * Keeps one process-wide snapshot of battery readings and returns them as strings on request.
 * getInstance builds the shared object around the application context. registerReceiver must run
 * before level, status, temperature or scale hold anything but their starting values, because only
 * the ACTION_BATTERY_CHANGED branch of the receiver writes them. Capacity comes another way, by
 * reflection on the hidden PowerProfile class, and is cached once it is non-empty.
 */
package com.xm.xmrisk.security.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.xm.xmrisk.common.util.SecurityUtils;

public class BatteryManager {

    public static final int STATUS_UNKNOWN = 0;

    public static final int STATUS_NOT_CHARGING = 1;

    public static final int STATUS_CHARGING = 2;

    public static final int STATUS_FULL = 3;

    /**
     * Divisor for the raw temperature extra, which Android reports in tenths of a degree Celsius.
     */
    private static final int TEMPER_SCALE_VALUE = 10;

    private Context mContext;

    /**
     * Raw status extra: 0 before any broadcast has arrived, -1 if a broadcast lacked the extra.
     */
    private int mStatus;

    private int mTemperature;

    private int mLevel;

    private String mCapacityTotalSize = "";

    /**
     * Stays -1 until a battery broadcast arrives, and is set to -1 again by a broadcast without a
     * "scale" extra.
     */
    int totalScale = -1;

    /**
     * Stops the receiver from being registered twice, or unregistered when it isn't registered,
     * which Android rejects with an exception.
     */
    private boolean mAlreadyRegister;

    private static volatile BatteryManager ourInstance;

    private BatteryManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field creates the instance once; the context passed
     * on any later call is ignored.
     */
    public static BatteryManager getInstance(Context context) {
        if (ourInstance == null) {
            synchronized (BatteryManager.class) {
                if (ourInstance == null) {
                    ourInstance = new BatteryManager(context);
                }
            }
        }
        return ourInstance;
    }

    public void registerReceiver() {
        if (!mAlreadyRegister) {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current reading normally
            // arrives right after registration.
            mContext.registerReceiver(mBatteryChangedReceiver, getFilter());
            mAlreadyRegister = true;
        }
    }

    public void unRegisterReceiver() {
        if (mAlreadyRegister) {
            mContext.unregisterReceiver(mBatteryChangedReceiver);
            mAlreadyRegister = false;
        }
    }

    public String getBatteryLevel() {
        return String.valueOf(mLevel);
    }

    public String getBatteryStatus() {
        return takeStatus(mStatus);
    }

    public String getBatteryTemper() {
        // Integer division truncates, so a raw 365 gives "36", and both the starting 0 and a
        // missing extra (-1) give "0".
        return String.valueOf((mTemperature / TEMPER_SCALE_VALUE));
    }

    public int getTotalScale() {
        return totalScale;
    }

    public String getCapacityTotalSize() {
        // An empty result is not kept, so each call repeats the reflective lookup until one
        // returns a capacity.
        if (SecurityUtils.isEmpty(mCapacityTotalSize)) {
            mCapacityTotalSize = fetchCapacity(mContext);
        }
        return mCapacityTotalSize;
    }

    private String fetchCapacity(Context context) {
        Object obj;
        try {
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(new Class[]{Context.class})
                    .newInstance(new Object[]{context});
            obj = (Double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity")
                    .invoke(powerProfile);
        } catch (Exception e) {
            e.printStackTrace();
            obj = (double) 0;
        }
        // A failed lookup leaves 0 here, so any capacity that is not positive is returned as the
        // empty string.
        if ((double)obj > 0) {
            return String.valueOf((double)obj);
        }

        return "";
    }

    // Maps the system battery status to this class's STATUS_* values
    private String takeStatus(int status) {
        byte result;
        // Android reports 1 unknown, 2 charging, 3 discharging, 4 not charging and 5 full. These
        // become "0", "2", "1", "1" and "3", so a full battery (5) returns "3", and any other
        // value, including -1, returns "0".
        if (status != BatteryManager.STATUS_NOT_CHARGING) {
            switch (status) {
                case BatteryManager.STATUS_CHARGING:
                    result = BatteryManager.STATUS_CHARGING;
                    break;
                default:
                    switch (status) {
                        case 3:
                        case 4:
                            result = 1;
                            break;
                        default:
                            result = 0;
                            break;
                        case 5:
                            result = 3;
                    }
            }
        } else {
            result = 0;
        }

        return String.valueOf(result);
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        return filter;
    }

    /**
     * Only ACTION_BATTERY_CHANGED updates the fields; the low and okay actions added by getFilter
     * are delivered but ignored. Each missing extra is stored as -1.
     */
    BroadcastReceiver mBatteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                    mLevel = intent.getIntExtra("level", -1);
                    mStatus = intent.getIntExtra("status", -1);
                    mTemperature = intent.getIntExtra("temperature", -1);
                    totalScale = intent.getIntExtra("scale", -1);
                }
            }
        }
    };
}
