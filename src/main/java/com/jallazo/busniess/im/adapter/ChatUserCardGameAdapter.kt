/*
 * Binds one game tag per row: the icon is loaded without cache, the tag's color string becomes a
 * 20dp rounded background on the tag container, and the name fills the text view.
 */
package com.jallazo.busniess.im.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.m7.imkfsdk.utils.DensityUtil
import com.jallazo.business.image.ImageUtils
import com.jallazo.busniess.im.bean.UserProfile
import com.jallazo.lib.common.utils.DrawableUtils
import com.jallazo.wockaihei.R

/**
 * 游戏标签列表
 */
class ChatUserCardGameAdapter :
    BaseQuickAdapter<UserProfile.GameTag, BaseViewHolder>(R.layout.adapter_chat_user_card_game_item) {

    override fun convert(holder: BaseViewHolder, item: UserProfile.GameTag) {
        holder.getView<ImageView>(R.id.iv_game_header).let {
            ImageUtils.loadImageNoCache(it.context, it, item.icon)
        }
        // White stays the background when parsing fails; for example "#FF7BB1" parses to that
        // color, while a null or malformed value throws, the exception is swallowed below, and
        // white is kept.
        var color: Int = Color.WHITE
        try {
            color = Color.parseColor(item.color)
        } catch (e: Exception) {
        }
        holder.getView<LinearLayout>(R.id.ll_game_tag_container).let {
            it.background = DrawableUtils.createRoundDrawable(
                color,
                DensityUtil.dp2px(20f)
            )
        }
        holder.setText(R.id.tv_game_name, item.name)

    }
}
