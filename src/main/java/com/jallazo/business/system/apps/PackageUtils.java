package com.jallazo.business.system.apps;

import android.content.pm.PackageInfo;

import com.jallazo.business.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages installed on the device.
 */
public class PackageUtils {

    /** Empty when the list can't be read. */
    public static List<PackageInfo> getInstalledPackages() {
        try {
            return AppContext.getContext().getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
