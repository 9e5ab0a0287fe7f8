package com.jallazo.business.utils;

public class ResUtils {
}
