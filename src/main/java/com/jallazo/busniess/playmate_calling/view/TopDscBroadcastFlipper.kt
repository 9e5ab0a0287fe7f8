/*
 * A flipper that shows one text container per topic tip and slides between them every 3000 ms with
 * up/down animations loaded at construction. setDataList rebuilds the children and registers a
 * callback that starts play on whichever child becomes selected. It then posts a start for the
 * first child and begins flipping. stopAndClear stops only the shown child and then the flipping.
 */
package com.jallazo.busniess.playmate_calling.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.jallazo.busniess.main.view.widget.CustomViewFlipper
import com.jallazo.busniess.playmate_calling.bean.TopicTip
import com.jallazo.wockaihei.R

class TopDscBroadcastFlipper constructor(
    context: Context, attrs: AttributeSet
) : CustomViewFlipper(context, attrs) {
    init {
        //切换动画
        val animationIn = AnimationUtils.loadAnimation(context, R.anim.anim_updown_cycle_in)
        val animationOut = AnimationUtils.loadAnimation(context, R.anim.anim_updown_cycle_out)
        inAnimation = animationIn
        outAnimation = animationOut


        setFlipInterval(3000)
    }

    fun setDataList(dataList: List<TopicTip>?) {
        // Null or empty input returns early, leaving the current children and flipping state
        // untouched.
        if (dataList == null || dataList.isEmpty()) return
        removeAllViews()


        for (bean in dataList) {
            //一条轮播
            val textContainer = TopsDscTextContainer(context)
            textContainer.setTopDsc(bean.text)
            addView(textContainer, ViewGroup.LayoutParams.MATCH_PARENT, -2)
        }

        // Starts play on whichever child the flipper reports as selected.
        setCallback(object : FlipCallback {
            override fun onChildSelected(index: Int) {
                val child = getChildAt(index)
                if (child is TopsDscTextContainer) {
                    child.startPlay()
                }
            }
        })

        //需要开始播放
        post(object : Runnable {
            override fun run() {
                val child = getChildAt(0)
                if (child is TopsDscTextContainer) {
                    child.startPlay()
                }
            }
        })

        //开始播放
        startFlipping()
    }

    //停止播放
    fun stopAndClear() {
        // Only the currently displayed child is stopped before flipping halts.
        if (childCount > 0) {
            // Only the shown child is stopped; children stay attached until the next setDataList
            // removes them.
            val child = getChildAt(displayedChild)
            if (child is TopsDscTextContainer) {
                child.stopPlay()
            }
        }
        stopFlipping()
    }
}
