package com.jallazo.business.util;

public class Md5Utils {
}
