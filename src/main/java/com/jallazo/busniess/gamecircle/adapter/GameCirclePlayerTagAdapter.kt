/*
 * Supplies a tag cloud with one view per player, showing a round avatar and a shortened nickname.
 * Each getView inflates a new view and tags it with its index. transformPage fades the avatar by
 * the offset it receives. The players getter creates and stores an empty list when none is set, so
 * callers can fill it and ask for a refresh.
 */
package com.jallazo.busniess.gamecircle.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jallazo.business.image.ImageUtils
import com.jallazo.business.util.DensityUtil
import com.jallazo.busniess.gamecircle.bean.GameCirclePlayer
import com.jallazo.busniess.gamecircle.tagcloub.TagCloudAdapter
import com.jallazo.wockaihei.R

class GameCirclePlayerTagAdapter() : TagCloudAdapter() {
    /**
     * Outside code can't reassign the list, but it can change its contents through players.
     */
    var mDataList: ArrayList<GameCirclePlayer>? = null
        private set

    /** The players shown (MainGameCirclePlayPager refills it in place, then calls refresh()). */
    val players: ArrayList<GameCirclePlayer>
        get() = mDataList ?: ArrayList<GameCirclePlayer>().also { mDataList = it }

    constructor(players: ArrayList<GameCirclePlayer>) : this() {
        this.mDataList = players
    }

    override fun getCount(): Int {
        return mDataList!!.size
    }

    override fun getView(context: Context, i: Int, parent: ViewGroup): View {
        val inflate = LayoutInflater.from(context).inflate(R.layout.adapter_tag_head, parent, false)

        var nickName: String? = null
        // An index outside the list leaves the inflated view without an avatar or nickname.
        if (mDataList != null && i >= 0 && i < mDataList!!.size) {
            ImageUtils.loadCircleImage(
                inflate.context, inflate.findViewById(R.id.iv_start_head),
                mDataList!![i].headImage, false, DensityUtil.dp2px(60))
            nickName = mDataList!![i].nickName
            // Shorten nicknames longer than three characters
            if (nickName != null && nickName.length > 3) {
                // For example, "abcdef" becomes "abc...", while a three-character name is left
                // unchanged.
                nickName = nickName.substring(0, 3) + "..."
            }
            inflate.findViewById<TextView>(R.id.tv_nick).text = nickName
        }
        // The tag stores the index the view was built for.
        inflate.tag = i
        return inflate
    }

    /**
     * Nothing is released here, because getView inflates a new view each time.
     */
    override fun recycle(view: View) {

    }

    override fun transformPage(position: Int, view: View?, one2One: Int, offset: Float) {
        view?.run{
            findViewById<ImageView>(R.id.iv_start_head)?.run {
                // Only the avatar's alpha follows the offset; the nickname and the other
                // parameters are ignored.
                setAlpha(offset)
            }
        }
    }

    /**
     * Every position reports the same view type.
     */
    override fun getViewType(position: Int): Int = 7

}
