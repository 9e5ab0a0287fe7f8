package com.jallazo.busniess.welcome.ad

import java.io.Serializable

/**
 * Every field has a default, so callers set only what they need. AdLoader sets fetchAdTimeout to
 * 18000.
 */
data class AdRequestInfo(
    var gameType: String = "",    // 场景
    var pgType: String = "",         // 广告位类型
    var placementId: String = "",       // 广告位ID 字符串
    var defaultAdSourceConfig: String = "",       // 广告源配置 默认空
    var fetchAdTimeout: Int = 5000,    // 拉起广告超时时间 默认 5000
    var routeId: String = ""
) : Serializable
