package com.jallazo.lib.common.utils;

public class ClickUtils {
}
