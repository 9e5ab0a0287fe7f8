package com.jallazo.business.common.prefs.store;

public class PrefsStore {
}
