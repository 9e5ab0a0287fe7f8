/*
 * Maps match-type and channel ids to display names and builds ActionBean lists for them, each id
 * array paired with its name array by index. Lookups compare with TextUtils.equals, so null
 * matches nothing and falls back to index 0, the entry for id "0" in both tables.
 */
package com.jallazo.busniess.main.options

import android.text.TextUtils
import com.jallazo.busniess.popup.bean.ActionBean

object MatchOptions {
    /**
     * matchTypeNames must stay index-aligned with matchTypeIds.
     */
    private val matchTypeIds = arrayOf("0", "1", "2", "3")
    private val matchTypeNames = arrayOf("随机", "王者", "吃鸡", "小游戏")

    private val channelIds = arrayOf("0", "1", "2")
    private val channelNames = arrayOf("随机", "QQ", "微信")

    fun getMatchTypeIds(): Array<String> = matchTypeIds

    fun getChannelIds(): Array<String> = channelIds

    fun getMatchTypeName(id: String?): String {
        for (i in matchTypeIds.indices) {
            if (!TextUtils.equals(id, matchTypeIds[i])) continue
            return matchTypeNames[i]
        }
        // An id such as "9" returns matchTypeNames[0], the same name as id "0".
        return matchTypeNames[0]
    }

    fun getChannelName(id: String?): String {
        for (i in channelIds.indices) {
            if (!TextUtils.equals(id, channelIds[i])) continue
            return channelNames[i]
        }
        return channelNames[0]
    }

    /**
     * Actions keep array order, so the list starts with id "0".
     */
    fun getMatchTypeActions(): ArrayList<ActionBean> {
        val list = ArrayList<ActionBean>()
        for (i in matchTypeIds.indices) {
            val action = ActionBean()
            action.setId(matchTypeIds[i])
            action.setText(matchTypeNames[i])
            list.add(action)
        }
        return list
    }

    fun getChannelActions(): ArrayList<ActionBean> {
        val list = ArrayList<ActionBean>()
        for (i in channelIds.indices) {
            val action = ActionBean()
            action.setId(channelIds[i])
            action.setText(channelNames[i])
            list.add(action)
        }
        return list
    }
}
