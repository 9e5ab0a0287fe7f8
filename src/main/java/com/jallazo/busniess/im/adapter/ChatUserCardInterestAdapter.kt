/*
 * Fills each interest row with its text and hides the divider line only on the last row.
 */
package com.jallazo.busniess.im.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallazo.wockaihei.R

/**
 * 用户兴趣列表
 */
class ChatUserCardInterestAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_chat_user_card_interest_item) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_interest_item, item)
        // Both branches set the divider, because recycled rows keep whatever state the previous
        // bind left on them.
        if (getItemPosition(item) == data.size - 1) {
            holder.setGone(R.id.view_line, true)
        } else {
            holder.setGone(R.id.view_line, false)
        }
    }
}
