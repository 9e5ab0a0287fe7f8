/*
 * Serializable ad outcome with a status, message, parameter string and an optional typed ad.
 */
package com.jallazo.busniess.welcome.ad

import java.io.Serializable

data class AdResultInfo<T>(
    var status: Int = 0,             // 广告结果 0 完成 1 失败
    var message: String = "",
    var adValueParams: String = "",
    var ad: T? = null
) : Serializable
