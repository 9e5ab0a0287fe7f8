package com.jallazo.business.app;

import com.jallazo.business.permission.PermissionCallback;

/**
 * What a page offers to code that asks for runtime permissions on its behalf.
 */
public interface BackController {
    void setPermissionsResultAction(PermissionCallback callback);
}
