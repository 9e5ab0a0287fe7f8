/*
 * Wraps the match-related HTTP endpoints. Each public method builds a parameter map, picks a URL
 * and passes a private HttpCallback that parses the JSON reply and forwards either a typed result
 * or an error to the caller's callback. The config, channel, switch and start-match calls use
 * POST, treat the string code "200" as success and read the message from "msg". The task calls use
 * GET, send the login token, treat the integer code 0 as success and read the message from
 * "message". The object keeps no state between calls, so the calls can be made in any order.
 */
package com.jallazo.busniess.main.api

import android.text.TextUtils
import com.jallazo.business.ApiUrls
import com.jallazo.business.app.session.UserSession
import com.jallazo.business.http.HttpCallback
import com.jallazo.business.http.HttpClient
import com.jallazo.business.common.callback.ResultCallback
import com.jallazo.business.common.callback.ResultWithMessageCallback
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo
import com.jallazo.busniess.im.bean.TempMatchTaskBean
import com.jallazo.busniess.main.bean.BeckonMatchConfigBean
import com.jallazo.busniess.main.bean.TempMatchConfigBean
import com.jallazo.busniess.mine.bean.UserInfoBean
import com.jallazo.lib.common.utils.JsonUtils
import com.jallazo.lib.common.utils.StringUtils
import org.json.JSONObject

object TempMatchManager {

    /**
     * Sends an empty parameter map; the reply is mapped field by field by TempMatchConfigCallback.
     */
    fun fetchTempMatchConfig(callback: ResultCallback<TempMatchConfigBean>?) {
        val params: MutableMap<String, String> = mutableMapOf()
        HttpClient.post(ApiUrls.GET_TEMP_MATCH_CONFIG, params, TempMatchConfigCallback(callback))
    }

    /**
     * Copies the fields of "data" into a new TempMatchConfigBean. Server keys are renamed on the
     * way: "giftValue" becomes price and "costGold" becomes newUserPrice. freeCnt is filled only
     * here and not in GameMatchConfigCallback. If "data" is absent, the first dereference throws
     * and is caught, so the caller gets onError with code 200 and the server message.
     */
    private class TempMatchConfigCallback internal constructor(private val callback: ResultCallback<TempMatchConfigBean>?) : HttpCallback {

        override fun onResponse(response: String?) {
            var code = "-1"
            var msg = ""
            try {
                val jsonObject = JSONObject(response)
                code = jsonObject.optString("code")
                msg = jsonObject.optString("msg")
                if ("200" == code) {
                    val dataObject = jsonObject.optJSONObject("data")
                    val tempMatchConfigBean = TempMatchConfigBean()
                    tempMatchConfigBean.giftIcon = dataObject.optString("giftIcon")
                    tempMatchConfigBean.giftId = dataObject.optString("giftId")
                    tempMatchConfigBean.giftName = dataObject.optString("giftName")
                    tempMatchConfigBean.price = dataObject.optString("giftValue")
                    tempMatchConfigBean.newUserPrice = dataObject.optString("costGold")
                    tempMatchConfigBean.freeCnt = dataObject.optInt("freeCnt")
                    // "headImageList" arrives as a JSON string and is turned into a list by
                    // JsonUtils. The cast to List<String> is unchecked, so the element types are
                    // not verified here.
                    val headList = JsonUtils.jsonToList(dataObject.optString("headImageList")) as List<String>?
                    tempMatchConfigBean.headList = headList

                    callback?.onSuccess(tempMatchConfigBean)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached on a non-200 code or on any caught exception. The code keeps its initial
            // "-1" only when the body could not be parsed as JSON.
            callback?.onError(StringUtils.parseInt(code), msg)
        }
    }

    /**
     * Unlike the temp config call, the whole "data" object is deserialized at once into
     * BeckonMatchConfigBean, so the field names must match the bean's.
     */
    fun fetchBeckonMatchConfig(callback: ResultCallback<BeckonMatchConfigBean>?) {
        val params: MutableMap<String, String> = mutableMapOf()
        HttpClient.post(ApiUrls.GET_BECKON_MATCH_CONFIG, params, BeckonMatchConfigCallback(callback))
    }

    private class BeckonMatchConfigCallback internal constructor(private val callback: ResultCallback<BeckonMatchConfigBean>?) : HttpCallback {

        override fun onResponse(response: String?) {
            var code = "-1"
            var msg = ""
            try {
                val jsonObject = JSONObject(response)
                code = jsonObject.optString("code")
                msg = jsonObject.optString("msg")
                if ("200" == code) {
                    // If jsonToObj yields null, the cast to the non-null type throws. That is
                    // caught, and the caller receives onError with code 200.
                    val data = JsonUtils.jsonToObj(jsonObject.optString("data"), BeckonMatchConfigBean().javaClass) as BeckonMatchConfigBean
                    callback?.onSuccess(data)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            callback?.onError(StringUtils.parseInt(code), msg)
        }
    }

    /**
     * fromSeat chooses between the seat and the regular game-channel endpoint. gameName is put
     * into the map even when it is null.
     */
    fun requestGameChannel(fromSeat: Boolean, gameName: String?, callback: ResultWithMessageCallback<Int>?) {
        val params: MutableMap<String, String?> = mutableMapOf()
        val url = if (fromSeat) ApiUrls.GET_SEAT_GAME_CHANNEL else ApiUrls.GET_GAME_CHANNEL
        params["gameName"] = gameName
        HttpClient.post(url, params, LoopChannelCallback(callback))
    }

    /**
     * Both values are read through safe calls. A 200 reply without "data" therefore still reports
     * success, with a null loopTime and a null channelId, rather than an error.
     */
    private class LoopChannelCallback internal constructor(private val callback: ResultWithMessageCallback<Int>?) : HttpCallback {

        override fun onResponse(response: String?) {
            var code = "-1"
            var msg = ""
            try {
                val jsonObject = JSONObject(response)
                code = jsonObject.optString("code")
                msg = jsonObject.optString("msg")
                if ("200" == code) {
                    val dataObject = jsonObject.optJSONObject("data")
                    val loopTime = dataObject?.optInt("loopTime")
                    val channelId = dataObject?.optString("channelId")
                    // loopTime fills the Int slot of ResultWithMessageCallback and channelId fills
                    // its message slot.
                    callback?.onSuccess(loopTime, channelId)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            callback?.onError(StringUtils.parseInt(code), msg)
        }
    }

    /**
     * disable=true posts to DISABLE_MATCH and false posts to ENABLE_MATCH. Neither request carries
     * parameters.
     */
    fun requestMatchSwitch(disable: Boolean, callback: ResultCallback<Boolean>?) {
        val params: MutableMap<String, String> = mutableMapOf()
        val url = if (disable) ApiUrls.DISABLE_MATCH else ApiUrls.ENABLE_MATCH
        HttpClient.post(url, params, MatchBoolCallback(callback))
    }

    /**
     * The success value is always true, and any failure goes through onError, so callers never
     * receive false.
     */
    private class MatchBoolCallback internal constructor(private val callback: ResultCallback<Boolean>?) : HttpCallback {

        override fun onResponse(response: String?) {
            var code = "-1"
            var msg = ""
            try {
                val jsonObject = JSONObject(response)
                code = jsonObject.optString("code")
                msg = jsonObject.optString("msg")
                if ("200" == code) {
                    callback?.onSuccess(true)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            callback?.onError(StringUtils.parseInt(code), msg)
        }
    }

    /**
     * type 1 selects the temp CP config and type 2 the game config. Any other value, including
     * null, leaves the URL as an empty string, which is still posted.
     */
    fun fetchMatchConfigByType(type: Int?, callback: ResultCallback<TempMatchConfigBean>?) {
        val params: MutableMap<String, String?> = mutableMapOf()
        val url = if (type == 1) {
            ApiUrls.GET_TEMP_CP_MATCH_CONFIG
        } else if (type == 2) {
            ApiUrls.GET_GAME_MATCH_CONFIG
        } else {
            ""
        }
        HttpClient.post(url, params, GameMatchConfigCallback(callback))
    }

    /**
     * Fills the same bean as TempMatchConfigCallback but from different keys: newUserPrice comes
     * from "newUserPrice" and the head list from "headImgs". freeCnt is not set and keeps the
     * bean's default.
     */
    private class GameMatchConfigCallback internal constructor(private val callback: ResultCallback<TempMatchConfigBean>?) : HttpCallback {

        override fun onResponse(response: String?) {
            var code = "-1"
            var msg = ""
            try {
                val jsonObject = JSONObject(response)
                code = jsonObject.optString("code")
                msg = jsonObject.optString("msg")
                if ("200" == code) {
                    val dataObject = jsonObject.optJSONObject("data")
                    val matchConfigBean = TempMatchConfigBean()
                    matchConfigBean.giftIcon = dataObject.optString("giftIcon")
                    matchConfigBean.giftId = dataObject.optString("giftId")
                    matchConfigBean.giftName = dataObject.optString("giftName")
                    matchConfigBean.price = dataObject.optString("giftValue")
                    matchConfigBean.newUserPrice = dataObject.optString("newUserPrice")
                    val headList = JsonUtils.jsonToList(dataObject.optString("headImgs")) as List<String>?
                    matchConfigBean.headList = headList

                    callback?.onSuccess(matchConfigBean)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            callback?.onError(StringUtils.parseInt(code), msg)
        }
    }

    /**
     * The id and tag arguments are sent under type-specific keys. For example, type=1 with id="a"
     * and tag="b" sends require=a and type=b to START_TEMP_CP_MATCH, while type=2 sends
     * selectedGame=a and selectedZone=b to START_GAME_MATCH.
     */
    fun startMatch(type: Int?, sex: String?, giftId: String?, price: String?, id: String?, tag: String?, callback: MatchCallback?) {
        val params: MutableMap<String, String?> = mutableMapOf()
        val url = if (type == 1) {
            params["require"] = id
            params["type"] = tag
            ApiUrls.START_TEMP_CP_MATCH
        } else if (type == 2) {
            params["selectedGame"] = id
            params["selectedZone"] = tag
            ApiUrls.START_GAME_MATCH
        } else {
            ""
        }

        // These three parameters are added for every type. price is sent under the key "gold".
        params["querySex"] = sex
        params["giftId"] = giftId
        params["gold"] = price
        // type is handed to the callback because it decides the room enter source on success.
        HttpClient.post(url, params, StartMatchCallback(type, callback))
    }

    /**
     * Exactly one of these methods is invoked for each response that StartMatchCallback receives.
     */
    interface MatchCallback {
        //匹配成功 进入音频房
        fun onAudioRoomEnter(info: AudioRoomEnterInfo)

        //匹配成功 联系用户
        fun onUserMatched(info: UserInfoBean)

        // 匹配失败
        fun onMatchFailed(code: Int?, msg: String?)
    }

    /**
     * A matched room takes precedence: when the data holds both "matchRoom" and "matchUser", only
     * onAudioRoomEnter fires. When the data holds neither, the reply counts as a failure even
     * though the code is 200.
     */
    private class StartMatchCallback internal constructor(private val type: Int?, private val callback: MatchCallback?) : HttpCallback {

        override fun onResponse(response: String?) {
            var code = "-1"
            var msg = ""
            try {
                val jsonObject = JSONObject(response)
                code = jsonObject.optString("code")
                msg = jsonObject.optString("msg")
                if ("200" == code) {
                    val dataObject = jsonObject.optJSONObject("data")
                    val matchUser = dataObject.optJSONObject("matchUser")
                    val matchRoom = dataObject.optJSONObject("matchRoom")
                    if (matchRoom != null) {
                        val enterInfo = AudioRoomEnterInfo()
                        enterInfo.id = matchRoom.optString("id")
                        // enter source: temp CP match (type 1) or any other match
                        enterInfo.enterSource = if(type == 1) 29 else 37
                        callback?.onAudioRoomEnter(enterInfo)
                    } else if (matchUser != null) {
                        val userInfoBean = UserInfoBean()
                        userInfoBean.inviteCode = matchUser.optString("inviteCode")
                        // The server key is lowercase "accid", mapped to accId.
                        userInfoBean.accId = matchUser.optString("accid")
                        userInfoBean.headImg = matchUser.optString("headImage")
                        userInfoBean.nickName = matchUser.optString("nickName")
                        callback?.onUserMatched(userInfoBean)
                    } else {
                        // code is "200" at this point, so this failure reports code 200 with a
                        // fixed text instead of the server's message.
                        callback?.onMatchFailed(StringUtils.parseInt(code), "匹配失败")
                    }
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Also reached when an exception is caught after a 200 code, for example when "data"
            // is missing, in which case the reported code is 200.
            callback?.onMatchFailed(StringUtils.parseInt(code), msg)
        }
    }

    /**
     * GET request carrying the current login token as "lt" and the partner account as "cp_accid".
     */
    fun fetchMatchTask(cpaccId: String?, callback: ResultCallback<TempMatchTaskBean?>?) {
        val params: MutableMap<String, String?> = hashMapOf()
        params["lt"] = UserSession.getLoginToken()
        params["cp_accid"] = cpaccId
        HttpClient.get(ApiUrls.GET_MATCH_TASK, params, TempMatchTaskCallback(callback))
    }

    private class TempMatchTaskCallback internal constructor(private val callback: ResultCallback<TempMatchTaskBean?>?) : HttpCallback {

        override fun onResponse(response: String?) {
            // An empty response reports onError with code -1 and returns.
            if (TextUtils.isEmpty(response)) {
                callback?.onError(-1, "")
                return
            }
            var code = -1
            var msg = ""
            try {
                val json = JSONObject(response)
                // A missing or non-numeric "code" reads as -1, so such replies take the error
                // path.
                code = json.optInt("code", -1)
                msg = json.optString("message")
                if (code == 0) {
                    val data = json.optJSONObject("data")
                    // The data is parsed through the public parseMatchTask. A 0 code without
                    // "data" therefore delivers onSuccess(null), which the nullable callback type
                    // allows.
                    val taskBean = parseMatchTask(data)
                    callback?.onSuccess(taskBean)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback?.onError(code, msg)
        }
    }

    /**
     * Returns null only when json is null. If "task_info" is missing, the dereference throws after
     * type, index and countDown are already set. The exception is caught and that partly filled
     * task is returned, with id, name, reward and status left at the bean's defaults.
     */
    fun parseMatchTask(json: JSONObject?): TempMatchTaskBean? {
        var task: TempMatchTaskBean? = null
        if (json != null) {
            try {
                task = TempMatchTaskBean()
                task.type = json.optInt("fit_type")
                task.index = json.optString("task_no")
                task.countDown = json.optInt("task_expire")
                val taskInfo = json.optJSONObject("task_info")
                task.id = taskInfo.optString("task_id")
                task.name = taskInfo.optString("desc")
                task.reward = taskInfo.optString("reward")
                task.status = taskInfo.optString("status")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return task
    }

    /**
     * Uses the same token and partner parameters as fetchMatchTask, plus the task being submitted.
     */
    fun submitMatchTask(cpaccId: String?, taskId: String?, callback: ResultCallback<Boolean>?) {
        val params: MutableMap<String, String?> = hashMapOf()
        params["lt"] = UserSession.getLoginToken()
        params["cp_accid"] = cpaccId
        params["task_id"] = taskId
        HttpClient.get(ApiUrls.SUBMIT_MATCH_TASK, params, MatchTaskResultCallback(callback))
    }

    /**
     * Uses the same reply rules as TempMatchTaskCallback (code 0 means success and the text comes
     * from "message"), but carries no payload and reports success as true.
     */
    private class MatchTaskResultCallback internal constructor(private val callback: ResultCallback<Boolean>?) : HttpCallback {

        override fun onResponse(response: String?) {
            // A null or empty body is reported as onError(-1, "") without any parsing.
            if (TextUtils.isEmpty(response)) {
                callback?.onError(-1, "")
                return
            }
            var code = -1
            var msg = ""
            try {
                val json = JSONObject(response)
                code = json.optInt("code", -1)
                msg = json.optString("message")
                if (code == 0) {
                    callback?.onSuccess(true)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback?.onError(code, msg)
        }
    }
}
