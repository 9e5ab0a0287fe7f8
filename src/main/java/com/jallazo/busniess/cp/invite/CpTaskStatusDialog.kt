/*
 * Shows a fixed-size, non-cancelable notice dialog in one of two layouts, and keeps a once-per-day
 * mark for each user in preferences. Callers build it with create and may check shouldShowTip
 * first. They then call showPercent or showTwoLines; both go through showMessage, which fills the
 * views, records status and shows the dialog. The status written there is read again by reportTip
 * when the confirm button closes the dialog, so a click is always reported against the last layout
 * shown.
 */
package com.jallazo.busniess.cp.invite

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jallazo.business.app.session.UserSession
import com.jallazo.business.common.cache.WocPrefs
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.track.EventTracker
import com.jallazo.business.utils.DimenUtils
import com.jallazo.common.view.widget.MediumBoldTextView
import com.jallazo.lib.common.utils.TimeFormatUtil
import com.jallazo.wockaihei.R

/**
 * 任务通知
 */
class CpTaskStatusDialog(context: Context) :
    BaseDialog(context, R.style.WeslyDialog) {

    /**
     * Layout mode from the last showMessage call: 2 means the two-line layout, and any other value
     * the percent layout.
     */
    private var status = 0

    companion object {
        fun create(context: Context): CpTaskStatusDialog {
            return CpTaskStatusDialog(context)
        }

        /**
         * True when the per-user timestamp stored by markTipShown passes TimeFormatUtil.isNewDay;
         * a user with nothing stored reads as 0L.
         */
        fun shouldShowTip(): Boolean {
            val timeLong = WocPrefs.getLong2(tipTimeKey(), 0L)
            return TimeFormatUtil.isNewDay(timeLong)
        }

        fun markTipShown() {
            WocPrefs.putLong2(tipTimeKey(), System.currentTimeMillis())
        }

        // per-user key for the time the tip was last shown
        private fun tipTimeKey(): String {
            // Appending the uid keeps each signed-in user's mark separate on a shared device.
            return "key_cp_task_fail_tip_time_" + UserSession.getUid()
        }
    }

    init {
        // The content view must be set before applyWindowLayout and the findViewById calls below,
        // which all act on it.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_cp_task_status, null))
        applyWindowLayout()
        // This button is the only way to close the dialog, because applyWindowLayout turns off
        // both back-press and outside-touch cancel.
        findViewById<MediumBoldTextView>(R.id.tv_determine)?.setOnClickListener {
            dismiss()
            reportTip(false)
        }
    }

    fun showPercent(content: String, percent: Int) {
        showMessage(1, content, "", percent)
    }

    fun showTwoLines(content: String, content2: String) {
        showMessage(2, content, content2)
    }

    /**
     * Fills the views for the given status, then shows the dialog. Only the non-2 path records the
     * daily mark, so the two-line layout never counts toward shouldShowTip.
     */
    fun showMessage(status: Int, content: String, content2: String, percent: Int = 0) {
        this.status = status
        if (2 == status) {
            findViewById<ImageView>(R.id.iv_title)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_content)?.text = content
            findViewById<TextView>(R.id.tv_content2)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_content2)?.text = content2
        } else {
            findViewById<ImageView>(R.id.iv_title)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_content2)?.visibility = View.GONE
            val span = SpannableString(content)
            val percentStr = percent.toString() + "%"
            // Colors the first match of the percent text. For content "done 80%" and percent 80
            // the span covers "80%"; percent 0, or text that lacks the match, stays plain.
            if (!TextUtils.isEmpty(content) && content.contains(percentStr) && percent > 0) {
                val index = content.indexOf(percentStr)
                span.setSpan(
                    ForegroundColorSpan(0xFFFF5D8A.toInt()),
                    index,
                    index + percentStr.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            findViewById<TextView>(R.id.tv_content)?.text = span
            markTipShown()
        }
        show()
        reportTip(true)
    }

    private fun applyWindowLayout() {
        val window = this.window
        window?.let {
            val windowParams = it.attributes
            windowParams.width = DimenUtils.dp2px(290)
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            windowParams.gravity = Gravity.CENTER
            it.attributes = windowParams
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private fun reportTip(show: Boolean) {
        var tag = ""
        if (1 == status) {
            tag = ""
        } else if (2 == status) {
            tag = ""
        }
        if (!TextUtils.isEmpty(tag)) {
            if (show) {
                EventTracker.reportShow(tag)
            } else {
                EventTracker.reportClick(tag)
            }
        }
    }

    /**
     * Shows only when the context is an Activity that is not finishing, so no window is attached
     * to a closing Activity; dismiss follows the same rule.
     */
    override fun show() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing) {
                super.dismiss()
            }
        }
    }
}
