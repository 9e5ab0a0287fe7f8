/*
 * A vertical, centered container that asks TipsManager for topic tips. Once a fetch reports
 * success with a non-empty list, it makes itself visible and hands the tips to the flipper inside
 * it. bindChatParam picks the endpoint, its callback feeds onTopicsLoaded, and stopTopics halts
 * the flipper. Child views are looked up lazily and are first touched only after initView inflates
 * the layout.
 */
package com.jallazo.busniess.playmate_calling.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.jallazo.business.common.callback.SingleCallback
import com.jallazo.business.utils.DimenUtils
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam
import com.jallazo.busniess.playmate_calling.manager.TipsManager
import com.jallazo.lib.common.utils.DrawableUtils
import com.jallazo.wockaihei.R

class ChatTopicDscView : LinearLayout {
    private var chatParam: PlaymateCallingChatParam? = null

    /**
     * Lookups run on first access, which initView makes only after inflating the layout.
     */
    private val llTopicLazy = lazy { findViewById<LinearLayout>(R.id.ll_topic) }
    private val topsListLazy =
        lazy { findViewById<TopDscBroadcastFlipper>(R.id.tops_list) }

    private val mLlTopic by llTopicLazy
    private val mTopsList by topsListLazy

    /**
     * Built in a field initializer, which runs before the constructor bodies call initView:
     * translucent white with 12dp corners.
     */
    private val topBackground: GradientDrawable = DrawableUtils.createRoundDrawable(
        Color.parseColor("#19FFFFFF"),
        DimenUtils.dpToPx(12)
    )

    constructor(context: Context) : super(context) {
        initView(context)
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.chat_topic_dsc_view, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        mLlTopic.setBackground(topBackground)
    }

    fun bindChatParam(param: PlaymateCallingChatParam, useAlt: Boolean) {
        chatParam = param
        if (useAlt) {
            TipsManager.instance.fetchTipsAlt(object : SingleCallback<Boolean> {
                override fun onCallback(data: Boolean?) {
                    // TipsManager only ever passes true, so this cast holds for both callers.
                    onTopicsLoaded(data as Boolean)
                }
            })
        }else {
            TipsManager.instance.fetchTips(object : SingleCallback<Boolean> {
                override fun onCallback(data: Boolean?) {
                    onTopicsLoaded(data as Boolean)
                }
            })
        }
    }

    private fun onTopicsLoaded(data: Boolean) {
        // The view is only made visible here; nothing in this class hides it again.
        if (data && TipsManager.instance.tips.size > 0) {
            visibility = View.VISIBLE
            mTopsList.setDataList(TipsManager.instance.tips)
        }
    }

    fun stopTopics() {
        mTopsList.stopAndClear()
    }
}
