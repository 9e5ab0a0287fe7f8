package com.jallazo.busniess.im.utils;

/**
 * Id checks used by the tips rows.
 */
public class ImUtils {

    /**
     * The system (administrator) account, which revokes messages as admin.
     */
    public static boolean isAdminAccid(String id) {
        return ChatUtils.isSystemAccount(id);
    }
}
