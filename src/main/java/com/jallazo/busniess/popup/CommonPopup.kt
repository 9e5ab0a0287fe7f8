/*
 * A drop-down menu popup that lists ActionBean items in a RecyclerView below an anchor view. The
 * popup owns the action list and shares it with the adapter. showWithListener refills that list in
 * place and notifies the adapter. If the list is now empty it dismisses; otherwise it measures the
 * content and shows it 7dp below the anchor, aligned to its start. A tap on an item calls the
 * bean's own click listener, then the popup-level listener, then dismisses. applyStyle overrides
 * width, background and text colors.
 */
package com.jallazo.busniess.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.RecyclerView
import com.m7.imkfsdk.R
import com.jallazo.business.AppContext
import com.jallazo.business.utils.DimenUtils
import com.jallazo.business.util.ResourceUtils
import com.jallazo.business.widget.WrapContentLinearLayoutManager
import com.jallazo.busniess.popup.callback.PopupResultCallback
import com.jallazo.busniess.popup.bean.ActionBean

class CommonPopup(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PopupWindow(context, attrs, defStyleAttr) {

    private lateinit var root: RelativeLayout
    private lateinit var rvMenu: RecyclerView
    private var listener: PopupResultCallback<ActionBean>? = null

    /**
     * The adapter holds this same list object, so its contents must be replaced in place, not
     * reassigned.
     */
    private var actions = ArrayList<ActionBean>()
    private var adapter: ActionAdapter? = null
    /**
     * Zero means no highlight: selected items fall back to normalColor, so a fully transparent
     * color cannot serve as the selected color.
     */
    private var selectedColor = 0
    private var normalColor = ResourceUtils.getColor(R.color.white)

    init {
        val view = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.common_popup, null)
        initViews(view)
        contentView = view

        width = DimenUtils.dpToPx(74)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable with a background set, so a tap outside the popup
        // dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private fun initViews(view: View) {
        root = view.findViewById(com.jallazo.wockaihei.R.id.root)
        rvMenu = view.findViewById(com.jallazo.wockaihei.R.id.rvMenu)
        rvMenu.layoutManager = WrapContentLinearLayoutManager(AppContext.getContext())
        adapter = ActionAdapter(actions)
        rvMenu.adapter = adapter
    }

    /**
     * width is in pixels and replaces the 74dp default. Colors are read when rows bind, so call
     * this before showing.
     */
    fun applyStyle(width: Int, backgroundRes: Int, normalColor: Int, selectedColor: Int) {
        this.width = width
        this.normalColor = normalColor
        this.selectedColor = selectedColor
        root.setBackgroundResource(backgroundRes)
    }

    fun show(anchor: View, list: List<ActionBean>?) {
        showWithListener(anchor, list, null)
    }

    fun showWithListener(
        anchor: View,
        list: List<ActionBean>?,
        listener: PopupResultCallback<ActionBean>?
    ) {
        this.listener = listener
        // A null list keeps the previous actions, so the popup reshows its last menu.
        list?.run {
            actions.clear()
            actions.addAll(list)
        }
        adapter?.notifyDataSetChanged()

        // With nothing to show, an open popup is closed and no new one appears.
        if (adapter?.itemCount == 0) {
            if (isShowing) {
                dismiss()
            }
            return
        }

        contentView.apply {
            measure(toMeasureSpec(this@CommonPopup.width), toMeasureSpec(this@CommonPopup.height))

            val xOff = 0
            val yOff = DimenUtils.dpToPx(7)
            PopupWindowCompat.showAsDropDown(this@CommonPopup, anchor, xOff, yOff, Gravity.START)
        }
    }

    /**
     * WRAP_CONTENT becomes an UNSPECIFIED spec and any other size an EXACTLY spec. For example,
     * 74dp at density 3 gives EXACTLY 222, while the default height gives UNSPECIFIED.
     */
    private fun toMeasureSpec(size: Int): Int{
        val mode = if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode)
    }

    inner class ActionAdapter(private val items: List<ActionBean>?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(com.jallazo.wockaihei.R.layout.item_action, parent, false)
            return ActionHolder(inflate)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val actionHolder = holder as ActionHolder

            items?.run {
                val bean = this[position] ?: return
                actionHolder.textView.text = bean.text
                if (bean.selected && this@CommonPopup.selectedColor != 0) {
                    actionHolder.textView.setTextColor(this@CommonPopup.selectedColor)
                } else {
                    actionHolder.textView.setTextColor(normalColor)
                }
                // The position and bean are captured at bind time, and both listeners run before
                // the popup dismisses.
                actionHolder.itemView.setOnClickListener {
                    bean.clickListener?.onResult(position, bean)
                    listener?.onResult(position, bean)

                    dismiss()
                }
            }
        }

        override fun getItemCount() = if (items == null) 0 else items.size

        inner class ActionHolder(private var view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(com.jallazo.wockaihei.R.id.tvText)
        }
    }

}
