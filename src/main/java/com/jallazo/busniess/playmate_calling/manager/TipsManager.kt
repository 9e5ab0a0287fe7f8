/*
 * Loads topic tips over HTTP from one of two endpoints and keeps the latest successful result in a
 * list held by a single shared instance. Each fetch parses the JSON reply. Only when its code
 * field reads "200" does it replace the list's contents, record the fetch time and report true.
 * Malformed or failing replies are printed and leave the list untouched, and the callback is not
 * invoked for them. Both fetch methods write the same list and timestamp, so whichever reply
 * arrives last wins.
 */
package com.jallazo.busniess.playmate_calling.manager

import android.os.SystemClock
import com.jallazo.business.ApiUrls
import com.jallazo.business.http.HttpCallback
import com.jallazo.business.http.HttpClient
import com.jallazo.business.common.callback.SingleCallback
import com.jallazo.busniess.playmate_calling.bean.TopicTip
import org.json.JSONObject

class TipsManager {
    companion object {
        /**
         * Single shared instance; views reach the tips only through it, so both fetch paths write
         * the same state.
         */
        val instance = TipsManager()
    }

    private var lastFetchTime: Long = 0
    private val expireMillis: Int = 10 * 60 * 1000

    /**
     * Readers keep this same list object, and fetches replace its contents in place rather than
     * the reference.
     */
    val tips: ArrayList<TopicTip> = ArrayList()

    /**
     * Sends an empty parameter map; the callback fires only with true, and only when the reply's
     * code reads "200".
     */
    fun fetchTips(simpleSingleCallback: SingleCallback<Boolean>) {
        val params = LinkedHashMap<String, String>()
        HttpClient.request(
            ApiUrls.topicTipsUrl, params,
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    try {
                        val jsonObject = JSONObject(response)
                        val code = jsonObject.optString("code")
                        val newTips = ArrayList<TopicTip>()
                        if ("200" == code) {
                            val data = jsonObject.optJSONObject("data")
                            // A missing data object or tips array throws here, and the catch below
                            // leaves the old tips in place.
                            val topics = data.optJSONArray("tips")
                            for (i in 0 until topics.length()) {
                                val tips = topics.optString(i)
                                val topicTip = TopicTip().apply { text = tips }
                                newTips.add(topicTip)
                            }
                            // The list is only swapped after the whole array is parsed, so a
                            // failure mid-loop never leaves it half filled.
                            tips.clear()
                            tips.addAll(newTips)
                            lastFetchTime = SystemClock.elapsedRealtime()
                            simpleSingleCallback.onCallback(true)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }


    /**
     * Same parsing as fetchTips against the alternate URL, writing the same shared list and
     * timestamp.
     */
    fun fetchTipsAlt(simpleSingleCallback: SingleCallback<Boolean>) {
        val params = LinkedHashMap<String, String>()
        HttpClient.request(
            ApiUrls.topicTipsAltUrl, params,
            object : HttpCallback {
                override fun onResponse(response: String?) {
                    try {
                        val jsonObject = JSONObject(response)
                        val code = jsonObject.optString("code")
                        val newTips = ArrayList<TopicTip>()
                        if ("200" == code) {
                            val data = jsonObject.optJSONObject("data")
                            val topics = data.optJSONArray("tips")

                            for (i in 0 until topics.length()) {
                                val tips = topics.optString(i)
                                val topicTip = TopicTip().apply { text = tips }
                                newTips.add(topicTip)
                            }

                            tips.clear()
                            tips.addAll(newTips)
                            lastFetchTime = SystemClock.elapsedRealtime()
                            simpleSingleCallback.onCallback(true)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

}
