package com.jallazo.lib.common.util;

public class StringUtils {
}
