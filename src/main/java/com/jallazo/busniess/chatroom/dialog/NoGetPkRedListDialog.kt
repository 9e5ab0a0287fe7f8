/*
 * Shows a small centered prompt that cannot be cancelled and holds reward data until the user
 * picks a button. showRewards stores the list and coin total, then shows the prompt. The confirm
 * button only dismisses. The other button dismisses and hands the stored data to a new
 * GetPkRedListDialog.
 */
package com.jallazo.busniess.chatroom.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.utils.DimenUtils
import com.jallazo.busniess.chatroom.bean.RoomLabelInfo
import com.jallazo.wockaihei.R

class NoGetPkRedListDialog(context: Context) : BaseDialog(context, R.style.common_dialog) {

    private val mTvSure: TextView by lazy { findViewById<TextView>(R.id.tv_sure)!! }
    private val mTvOther: TextView by lazy { findViewById<TextView>(R.id.tv_other)!! }

    /**
     * These stay empty until showRewards is called, so tapping the other button earlier opens an
     * empty list with a blank coin total.
     */
    private var packets:ArrayList<RoomLabelInfo> = ArrayList()
    private var coins:String = ""

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.no_get_pk_redpacge_dialog, null)
        setContentView(view)
        val window = window
        if (window != null) {
            val params = window.attributes
            params.width = DimenUtils.dpToPx(280)
            params.height = DimenUtils.dpToPx(270)
            params.gravity = Gravity.CENTER
            // A negative y with centered gravity lifts the window 15dp above the center.
            params.y = -DimenUtils.dpToPx(15)
            window.attributes = params
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        mTvSure.setOnClickListener { dismiss() }
        mTvOther.setOnClickListener {
            dismiss()
            val dialog = GetPkRedListDialog(context)
            dialog.showRedPackets(coins, packets)
        }
    }

    /**
     * Takes the list first and then the coins, the reverse of the order in
     * GetPkRedListDialog.showRedPackets.
     */
    fun showRewards(mList:ArrayList<RoomLabelInfo>,coins:String){
        this.coins = coins
        this.packets = mList
        show()
    }


}
