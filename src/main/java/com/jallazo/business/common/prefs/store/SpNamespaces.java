/*
 * Builds preference file names by joining a prefix from string resources with a fixed module
 * suffix.
 */
package com.jallazo.business.common.prefs.store;

import com.jallazo.business.R;
import com.jallazo.business.util.ResourceUtils;

/**
 * sp 命名空间设计
 *
 */
public class SpNamespaces {

    /**
     * Resolved once at class initialization, so the resource lookup must work by first use.
     */
    private static final String namespacePrefix = ResourceUtils.getString(R.string.sp_namespace_prefix);

    //H5
    public static final String h5ModuleKey = namespacePrefix + "h5_module";
    //轮询
    public static final String pollingModuleKey = namespacePrefix + "polling_module";
    //礼物同步
    public static final String giftSyncModuleKey = namespacePrefix + "gift_sync_module";
}
