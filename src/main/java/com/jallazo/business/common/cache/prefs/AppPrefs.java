package com.jallazo.business.common.cache.prefs;

public class AppPrefs {
}
