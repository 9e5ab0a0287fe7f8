/*
 * Shows a ranked list of red packet recipients in a bottom sheet that cannot be cancelled by
 * tapping outside or pressing back. The constructor inflates the layout and pins the window to the
 * screen bottom at full width and 489dp height. showRedPackets then fills the total-coins text,
 * attaches a fresh RedPacageAdapter over the given list and shows the dialog. Each row renders one
 * RoomLabelInfo with its 1-based rank, a bordered icon, a coin amount and a name. Only the close
 * icon dismisses the dialog.
 */
package com.jallazo.busniess.chatroom.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.utils.DimenUtils
import com.jallazo.business.image.ImageUtils
import com.jallazo.busniess.chatroom.bean.RoomLabelInfo
import com.jallazo.wockaihei.R

class GetPkRedListDialog(context: Context) : BaseDialog(context, R.style.common_dialog) {
    /**
     * Views resolve lazily on first use, after init has set the content view; the !! throws if the
     * layout lacks the id.
     */
    private val mTvCoins: TextView by lazy { findViewById<TextView>(R.id.tv_coins)!! }
    private val mRecycle: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycle)!! }
    private val mImClose: ImageView by lazy { findViewById<ImageView>(R.id.im_close)!! }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.get_pk_red_list_dialog, null)
        setContentView(view)
        val window = window
        if (window != null) {
            val params = window.attributes
            params.width = MATCH_PARENT
            params.height = DimenUtils.dpToPx(489)
            params.gravity = Gravity.BOTTOM
            window.attributes = params
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * Must be called to display data; each call builds a new adapter and re-registers the close
     * listener, replacing any earlier ones.
     */
    fun showRedPackets(coins: String, mList: ArrayList<RoomLabelInfo>) {
        val adapter = RedPacageAdapter(mList)
        mTvCoins.text = coins
        mRecycle.layoutManager = LinearLayoutManager(context)
        mRecycle.adapter = adapter
        mImClose.setOnClickListener { dismiss() }
        show()
    }

    private class RedPacageAdapter(list: ArrayList<RoomLabelInfo>) :
        RecyclerView.Adapter<RedPacageAdapter.ViewHolder>() {

        /**
         * Ends up holding the caller's list object itself rather than a copy, so item count and
         * row binding both read that same list.
         */
        private var mList: ArrayList<RoomLabelInfo> = ArrayList()

        init {
            this.mList = list
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return inflateItem(parent, viewType)
        }

        fun inflateItem(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pk_red_pacage_item, parent, false)
            return ViewHolder(view)
        }

        fun bindItem(item: ViewHolder, position: Int) {
            val bean = mList[position]
            // Rank is position plus one, so the first row shows 1 and the tenth shows 10.
            item.mTvIndex.text = (position + 1).toString() + ""
            // The icon URL comes from hint and is drawn with a 1dp border in a fixed color.
            ImageUtils.loadBorderedImage(item.mImIcon.context, item.mImIcon, bean.hint, DimenUtils.dpToPx(1).toFloat(), Color.parseColor("#F6BE81"))
            // The coin amount comes from url with a fixed unit suffix appended, and the name comes
            // from text.
            item.mTvCoins.text = bean.url + "金币"
            item.mTvName.text = bean.text
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val mTvIndex: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_index)!! }
            val mImIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.im_icon)!! }
            val mTvName: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_name)!! }
            val mTvCoins: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_coins)!! }

        }

    }
}
