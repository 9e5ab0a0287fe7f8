package com.jallazo.business.common.prefs.keys;

public class SoftKeyboardKeys {
    public static String softKeyboardHeightKey = "soft_key_board_height";
}
