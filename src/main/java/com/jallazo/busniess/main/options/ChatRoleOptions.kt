/*
 * Maps chat-type and role ids to display names and builds ActionBean lists from them, using
 * parallel arrays where index i of an id array pairs with index i of its name array. Role names
 * come from one of two name arrays, chosen by the account gender that is read from AccountManager
 * on each call, so results follow the current account. Lookups fall back to the first name for
 * unknown or null ids.
 */
package com.jallazo.busniess.main.options

import android.text.TextUtils
import com.jallazo.business.app.account.manager.AccountManager
import com.jallazo.business.AppContext
import com.jallazo.busniess.popup.bean.ActionBean

object ChatRoleOptions {
    /**
     * chatTypeNames must match chatTypeIds in length and order, or a lookup could index past its
     * end.
     */
    private val chatTypeIds = arrayOf("1", "2")
    private val chatTypeNames = arrayOf("聊天", "倾听")

    /**
     * Both role name arrays must match roleIds in length and order.
     */
    private val roleIds = arrayOf("1", "2", "3", "4", "5")
    private val femaleRoleNames = arrayOf("萌妹", "御姐", "淑女", "沙雕", "活泼")
    private val maleRoleNames = arrayOf("暖男", "霸总", "爹系", "沙雕", "活泼")


    /**
     * Returns the backing array itself, so a caller writing into it changes later lookups.
     */
    fun getChatTypeIds(): Array<String> = chatTypeIds


    fun getRoleIds(): Array<String> = roleIds


    fun getChatTypeName(id: String?): String {
        for (i in chatTypeIds.indices) {
            if (!TextUtils.equals(id, chatTypeIds[i])) continue
            return chatTypeNames[i]
        }
        // An id such as "7" or null matches nothing and yields chatTypeNames[0].
        return chatTypeNames[0]
    }

    // An account gender of "1" selects the female role names
    fun getRoleName(id: String?): String {
        for (i in roleIds.indices) {
            if (!TextUtils.equals(id, roleIds[i])) continue
            return if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getGender(), "1")) {
                femaleRoleNames[i]
            } else {
                maleRoleNames[i]
            }
        }
        // An unmatched id gets the first name of whichever role array the gender selects.
        return if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getGender(), "1")) {
            femaleRoleNames[0]
        } else {
            maleRoleNames[0]
        }
    }


    fun getChatTypeActions(): ArrayList<ActionBean> {
        val list = ArrayList<ActionBean>()
        for (i in chatTypeIds.indices) {
            val action = ActionBean()
            action.setId(chatTypeIds[i])
            action.setText(chatTypeNames[i])
            list.add(action)
        }
        return list
    }

    fun getRoleActions(): ArrayList<ActionBean> {
        val list = ArrayList<ActionBean>()
        for (i in roleIds.indices) {
            val action = ActionBean()
            action.setId(roleIds[i])
            // The gender is read again on every iteration, not once per list.
            if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getGender(), "1")) {
                action.setText(femaleRoleNames[i])
            } else {
                action.setText(maleRoleNames[i])
            }
            list.add(action)
        }
        return list
    }

}
