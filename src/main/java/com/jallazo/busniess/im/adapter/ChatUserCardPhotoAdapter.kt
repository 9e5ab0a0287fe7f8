/*
 * Loads each photo string of the user card into the row's image view through ImageUtils, passing
 * 4dp converted to pixels as the size argument.
 */
package com.jallazo.busniess.im.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.m7.imkfsdk.utils.DensityUtil
import com.jallazo.business.image.ImageUtils
import com.jallazo.wockaihei.R

/**
 * 用户照片列表
 */
class ChatUserCardPhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_chat_user_card_photo_item) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val image = holder.getView<ImageView>(R.id.iv_user_photo)
        ImageUtils.loadImageWithSize(image.context, image, item, DensityUtil.dp2px(4f))
    }
}
