package com.jallazo.common.data;

import com.jallazo.business.app.activity.HostMapper;

/**
 * Data every screen needs, loaded once consent is given: the server host mapping (HostMapper
 * applies it to the URL table when it arrives).
 */
public class CommonDataManager {

    private static final CommonDataManager INSTANCE = new CommonDataManager();

    public static CommonDataManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        HostMapper.getInstance().fetchHostList();
    }
}
