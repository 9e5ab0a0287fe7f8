package com.jallazo.business.permission;

/** Result of a PermissionManager request: every permission granted, or at least one denied. */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
