/*
 * Shows a list of family groups in a RecyclerView. Each row has a rounded cover image, the group
 * name and an enter button that opens that group's chat. onCreateViewHolder and onBindViewHolder
 * hand off to createHolder and bindHolder, which work with the concrete holder type. The list
 * given to the constructor is read by position and is not replaced anywhere in this class.
 */
package com.jallazo.busniess.family.adapter

import android.graphics.drawable.GradientDrawable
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
import com.jallazo.common.utils.ChatLauncher
import com.jallazo.lib.common.util.ShapeDrawableUtil
import com.jallazo.wockaihei.R

class FamilySquareListAdapter(listData:List<FamilyGroupInfo>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var groups: List<FamilyGroupInfo> = listData

    /**
     * Built once per adapter and assigned to every row's enter button, so all rows share this one
     * drawable instance.
     */
    private val itemBackground: GradientDrawable = ShapeDrawableUtil.getShapeDrawable(
        ResourceUtils.getColor(R.color.color_FED322),DensityUtil.dp2px(16))

    override fun getItemCount(): Int = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder is the only place this adapter makes holders.
        bindHolder(holder as FamilySquareListHolder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): FamilySquareListHolder {
        return FamilySquareListHolder(
            LayoutInflater.from(parent.context).
            inflate(R.layout.item_family_square_list, parent, false))
    }

    fun bindHolder(holder: FamilySquareListHolder, position: Int) {
        // RecyclerView passes positions below getItemCount, which is groups.size, so this index is
        // in range.
        val info = groups[position]
        ImageUtils.loadTransformedImage(holder.coverView.context, holder.coverView, info.groupCover,
            DensityUtil.dp2px(12))
        holder.nameView.text = info.groupName
        holder.enterView.background = itemBackground
        // The listener is set again on every bind and captures this row's info, so a recycled row
        // opens the chat of the group it now shows.
        holder.enterView.setOnClickListener {
            ChatLauncher.startGroupChat(it.context, info.groupId, info.groupName, info.groupType)
        }
    }

    class FamilySquareListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.iv_family_cover)
        val nameView: TextView = itemView.findViewById(R.id.tv_family_name)
        val enterView: TextView = itemView.findViewById(R.id.tv_enter)
    }

}
