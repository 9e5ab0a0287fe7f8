/*
 * Shows family groups with a framed cover, name, weekly rank and an optional level badge. Holders
 * are created and bound the same way as in the plain square list, but with a different layout and
 * more views. Tapping the enter button starts that group's chat. Which rank view and which button
 * appear depends on isSelfGroup. The level badge depends on whether a level image URL is present.
 */
package com.jallazo.busniess.family.adapter

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallazo.business.image.ImageUtils
import com.jallazo.business.util.DensityUtil
import com.jallazo.business.util.ResourceUtils
import com.jallazo.busniess.family.bean.FamilyGroupInfo
import com.jallazo.busniess.mine.view.widget.FamilyHeadFrameView
import com.jallazo.common.utils.ChatLauncher
import com.jallazo.lib.common.util.ShapeDrawableUtil
import com.jallazo.wockaihei.R

class FamilySquareOpenListAdapter(listData:List<FamilyGroupInfo>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var groups: List<FamilyGroupInfo> = listData

    private val itemBackground: GradientDrawable = ShapeDrawableUtil.getShapeDrawable(
        ResourceUtils.getColor(R.color.color_FED322),DensityUtil.dp2px(16))

    override fun getItemCount(): Int = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as FamilySquareListHolder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): FamilySquareListHolder {
        return FamilySquareListHolder(
            LayoutInflater.from(parent.context).
            inflate(R.layout.item_family_square_open_list, parent, false))
    }

    fun bindHolder(holder: FamilySquareListHolder, position: Int) {
        val info = groups[position]
        // The cover and its head frame are drawn by FamilyHeadFrameView, given sizes converted
        // from dp to pixels.
        holder.frameView.loadCoverWithFrame(info.groupCover,info.groupHeadFrame,DensityUtil.dp2px(60),DensityUtil.dp2px(12))
        holder.nameView.text = info.groupName
        holder.enterView.background = itemBackground
        // This listener is attached to every row, but the button is hidden below for groups that
        // are not the user's own, so it can only be tapped on the own group's row.
        holder.enterView.setOnClickListener {
            ChatLauncher.startGroupChat(it.context, info.groupId, info.groupName, info.groupType)
        }

        // Own group shows its rank next to the enter button; other groups show it in the level text
        if(info.isSelfGroup){
            // Both branches set the visibility of every view they touch, because holders are
            // reused and would otherwise keep the state of the previous row.
            holder.myFamilyRank.visibility = View.VISIBLE
            holder.enterView.visibility = View.VISIBLE
            holder.levelText.visibility = View.GONE
            // A rank of zero or below counts as not ranked, so it shows the not-ranked label. A
            // rank of 5 shows the label with 5 appended.
            if(info.groupWeekRank<=0){
                holder.myFamilyRank.text = "本周排名：未上榜"
            }else{
                holder.myFamilyRank.text = "本周排名：${info.groupWeekRank}"
            }
        }else{
            // levelText is not changed in this branch, so here it keeps whatever text and
            // visibility it had from earlier binds.
            holder.myFamilyRank.visibility = View.GONE
            holder.enterView.visibility = View.GONE
            if(info.groupWeekRank<=0){
                holder.levelText.text = "本周排名：未上榜"
            }else{
                holder.levelText.text = "本周排名：${info.groupWeekRank}"
            }
            holder.levelText.visibility = View.VISIBLE
        }

        // TextUtils.isEmpty is true for both null and an empty string, so either value hides the
        // badge instead of loading an image.
        if (TextUtils.isEmpty(info.groupLevelUrl)) {
            holder.levelImage.visibility = View.GONE
        } else {
            holder.levelImage.visibility = View.VISIBLE
            ImageUtils.loadImageFitCenter(holder.levelImage.context, holder.levelImage, info.groupLevelUrl)
        }

    }

    class FamilySquareListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val frameView: FamilyHeadFrameView = itemView.findViewById(R.id.fm_family_cover)
        val nameView: TextView = itemView.findViewById(R.id.tv_family_name)
        val enterView: TextView = itemView.findViewById(R.id.tv_enter)

        val myFamilyImage: ImageView = itemView.findViewById(R.id.im_my_family)
        val levelImage: ImageView = itemView.findViewById(R.id.im_family_lv)
        val myFamilyRank: TextView = itemView.findViewById(R.id.tv_my_family_lv)
        val levelText: TextView = itemView.findViewById(R.id.tv_level)
    }

}
