/*
 * Shows a floating task strip for a temporary match in a chat. It fetches the task for a target
 * account through TempMatchManager, binds it to the layout and runs a one-second countdown on the
 * main thread. A fetch started by showTask or loadTask delivers its result to bindTask, which
 * styles the strip by task type, fills the text and restarts the countdown handler. Pressing the
 * receive button submits the task and reloads it on success, and the arrow toggles between an
 * expanded card and a small collapsed tab. The strip hides itself when there is no task or the
 * countdown reaches zero.
 */
package com.jallazo.busniess.im.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jallazo.business.common.callback.ResultCallback
import com.jallazo.business.common.toast.MessageToast
import com.jallazo.business.track.EventTracker
import com.jallazo.business.utils.DimenUtils
import com.jallazo.business.util.ResourceUtils
import com.jallazo.busniess.im.bean.TempMatchTaskBean
import com.jallazo.busniess.main.api.TempMatchManager
import com.jallazo.common.view.widget.MediumBoldTextView
import com.jallazo.common.view.widget.RoundCornerImageView
import com.jallazo.lib.common.utils.TimeFormatUtil
import com.jallazo.wockaihei.R

/**
 * 临时匹配任务条
 */
class TempMatchTaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * Kept from the last loadTask call, so the receive button submits and reloads for the same
     * account.
     */
    var targetAccId: String? = null
    /**
     * Set only when bindTask accepts a task, and not cleared when a later bind hides the strip;
     * refreshVisibility checks it together with mCountDown.
     */
    var taskBean: TempMatchTaskBean? = null

    /** 剩余秒数 */
    var mCountDown = 0
    var isExpand = true
    /**
     * Bound to the main looper so ticks can update views directly; message what 0 is the only tick
     * it handles.
     */
    private val countDownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                // Shows the current value before decrementing, so with mCountDown = 3 the ticks
                // display 3, 2 and 1, and then 0, which hides the strip and removes further
                // messages.
                setCountDown(mCountDown)
                mCountDown--
                removeMessages(0)
                if (mCountDown >= 0) {
                    sendEmptyMessageDelayed(0, 1000)
                }
            }
        }
    }

    init {
        inflate(context, R.layout.temp_match_task_view, this)
        visibility = View.GONE
        orientation = VERTICAL
        gravity = Gravity.RIGHT


        findViewById<TextView>(R.id.tvReceive).setOnClickListener {
            TempMatchManager.submitMatchTask(targetAccId, taskBean?.id, object : ResultCallback<Boolean> {
                override fun onSuccess(t: Boolean) {
                    // Only a true result reloads the task, which rebinds it through bindTask and
                    // refreshes the receive button state.
                    if (t) {
                        loadTask(targetAccId)
                    }
                }

                override fun onError(code: Int, message: String?) {
                    if (message != null && message.isNotEmpty()) {
                        MessageToast.showMessage(message)
                    }
                }
            })
            EventTracker.trackClick(indexLabel(taskBean?.index), taskBean?.type?.toString())
        }

        findViewById<ImageView>(R.id.ivExpand).setOnClickListener {
            if (isExpand) {
                EventTracker.trackClick("", "1")
            } else {
                EventTracker.trackClick("", "2")
            }
            setExpandStatus(!isExpand)
            // Reapplies the countdown text, because setCountDown formats it according to isExpand.
            setCountDown(mCountDown)
        }

        // 消费点击事件
        findViewById<RelativeLayout>(R.id.rlRoot).setOnClickListener {

        }
    }

    /** 拉取指定用户的任务，并设置展开状态 */
    fun showTask(accId: String?, expand: Boolean) {
        // The fetch is asynchronous, so the expand state below is applied before the task data
        // arrives.
        loadTask(accId)
        setExpandStatus(expand)
    }

    /** 拉取指定用户的最新任务 */
    fun loadTask(accId: String?) {
        targetAccId = accId
        // Fetch errors are ignored, leaving the strip in whatever state it already had.
        TempMatchManager.fetchMatchTask(accId, object : ResultCallback<TempMatchTaskBean?> {
            override fun onSuccess(t: TempMatchTaskBean?) {
                bindTask(t)
            }

            override fun onError(code: Int, message: String?) {
            }

        })
    }

    /** 绑定任务数据到UI */
    fun bindTask(bean: TempMatchTaskBean?) {
        // A missing bean, a missing id, or a null, zero or negative countdown hides the strip
        // without touching taskBean or the running countdown.
        if (bean == null || bean.id == null || (bean.countDown ?: 0) <= 0) {
            hide()
            return
        }
        visibility = View.VISIBLE
        taskBean = bean

        // Only types 1 and 2 restyle the strip; any other type keeps the background and colors
        // from the previous bind.
        when (bean.type) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rlRoot).setBackgroundResource(R.drawable.bg_temp_cp_task)
                findViewById<RoundCornerImageView>(R.id.ivTitleBg).setBackgroundResource(R.drawable.bg_temp_cp_task_title)
                findViewById<TextView>(R.id.tvTitle).text = "临时玩伴任务"
                findViewById<TextView>(R.id.tvTitle).setTextColor(ResourceUtils.parseColor(""))
                findViewById<TextView>(R.id.tvReceive).setBackgroundResource(R.drawable.bg_ff7bb1_radius_20)
                findViewById<TextView>(R.id.tvCountDown).setTextColor(ResourceUtils.parseColor(""))
            }

            2 -> {
                findViewById<RelativeLayout>(R.id.rlRoot).setBackgroundResource(R.drawable.bg_temp_game_task)
                findViewById<RoundCornerImageView>(R.id.ivTitleBg).setBackgroundResource(R.drawable.bg_temp_game_task_title)
                findViewById<TextView>(R.id.tvTitle).text = "游戏开黑任务"
                findViewById<TextView>(R.id.tvTitle).setTextColor(ResourceUtils.parseColor(""))
                findViewById<TextView>(R.id.tvReceive).setBackgroundResource(R.drawable.bg_7cbffe_radius_20)
                findViewById<TextView>(R.id.tvCountDown).setTextColor(ResourceUtils.parseColor(""))
            }
        }

        findViewById<MediumBoldTextView>(R.id.tvTaskTitle).text = "${bean.index}: "
        findViewById<TextView>(R.id.tvTask).text = SpannableString(bean.name.toString()).apply {
            // LeadingMarginSpan indents only the first line by 33dp and leaves the following lines
            // at zero margin.
            setSpan(LeadingMarginSpan.Standard(DimenUtils.toPx(33), 0), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        findViewById<MediumBoldTextView>(R.id.tvRewardTitle).text = ""
        findViewById<TextView>(R.id.tvReward).text = SpannableString(bean.reward.toString()).apply {
            setSpan(LeadingMarginSpan.Standard(DimenUtils.toPx(27), 0), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        // Status "0" dims the receive button to 40% opacity; any other status shows it fully
        // opaque.
        findViewById<TextView>(R.id.tvReceive).text = if (bean.status == "0") {
            findViewById<TextView>(R.id.tvReceive).alpha = 0.4f
            ""
        } else {
            findViewById<TextView>(R.id.tvReceive).alpha = 1f
            ""
        }

        // 剩余秒数，开始倒计时
        mCountDown = bean.countDown!!
        countDownHandler.removeMessages(0)
        // The first tick is queued, not run inline, so setCountDown below renders the starting
        // value at once and the queued tick renders the same value again.
        countDownHandler.sendEmptyMessage(0)
        setCountDown(mCountDown)
        EventTracker.trackExposure(indexLabel(bean.index), bean.type?.toString())
    }

    /** 更新倒计时文案 */
    fun setCountDown(integer: Int?) {
        // Zero, negative or null seconds end the countdown: the strip is hidden and every pending
        // tick is removed.
        if ((integer ?: 0) <= 0) {
            hide()
            stopCountDown()
            return
        }
        val text = TimeFormatUtil.formatSeconds(integer ?: 0)
        findViewById<TextView>(R.id.tvCountDown).text = if (isExpand) "" + text else text
    }

    /** 切换展开/收起：展开时显示任务与奖励，收起时隐藏 */
    fun setExpandStatus(expand: Boolean) {
        isExpand = expand
        val title = findViewById<RelativeLayout>(R.id.rlRoot)
        val layoutParams = title.layoutParams
        // Expanded gives 140dp width with content height, a 12sp title and a visible task section;
        // collapsed gives 82 by 40dp, a 10sp title and no task section.
        if (expand) {
            layoutParams.width = DimenUtils.toPx(140)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<ImageView>(R.id.ivTitleIcon).setImageResource(R.drawable.ic_temp_match_title_expand)
            findViewById<TextView>(R.id.tvTitle).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            findViewById<TextView>(R.id.tvTitle).setPadding(0, DimenUtils.toPx(2), 0, 0)
            findViewById<LinearLayout>(R.id.llTask).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivExpand).setImageResource(R.drawable.btn_temp_match_collapse)
            EventTracker.trackExposure("", "")
        } else {
            layoutParams.width = DimenUtils.toPx(82)
            layoutParams.height = DimenUtils.toPx(40)
            findViewById<ImageView>(R.id.ivTitleIcon).setImageResource(R.drawable.ic_temp_match_title_collapse)
            findViewById<TextView>(R.id.tvTitle).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            findViewById<TextView>(R.id.tvTitle).setPadding(0, 0, 0, 0)
            findViewById<LinearLayout>(R.id.llTask).visibility = View.GONE
            findViewById<ImageView>(R.id.ivExpand).setImageResource(R.drawable.btn_temp_match_expand)
            EventTracker.trackExposure("", "")
        }
        findViewById<RelativeLayout>(R.id.rlRoot).setLayoutParams(layoutParams)
    }


    private fun indexLabel(index: String?): String? =
        when (index) {
            "1" -> ""
            "2" -> ""
            "3" -> ""
            else -> null
        }

    /** 根据当前数据更新可见性 */
    fun refreshVisibility() {
        // Visible only with a bound task id and a positive remaining count; mCountDown already
        // reflects the decrement made by the last tick.
        if (taskBean?.id == null || mCountDown <= 0) {
            hide()
        } else {
            visibility = View.VISIBLE
        }
    }

    /** 隐藏任务条 */
    fun hide() {
        // Only changes visibility; the countdown keeps ticking unless stopCountDown is called.
        visibility = View.GONE
    }

    /** 停止倒计时 */
    fun stopCountDown() {
        // Removes every queued message, so the countdown stays frozen until the next bindTask
        // restarts it.
        countDownHandler.removeCallbacksAndMessages(null)
    }

}
