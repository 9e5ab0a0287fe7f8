/*
 * Shows a full-screen dialog that lets the user start a paid quick match with another user, either
 * a CP match (type 1) or a game match (type 2). The constructor inflates the layout, sizes the
 * window and styles the content for the type, restoring the last chosen filter ids from WocPrefs.
 * bindMatchConfig then fills in the gift and price, starts the radar and shows the dialog. A tap
 * on the match button leads through onClick to startMatching, which fades the content out,
 * animates a "matching" label and later calls requestMatch. Its callback either restores the
 * content for another try, opens a single chat or enters an audio room. The selected ids are
 * fields shared by the filter popups, the prefs and the match request, and the static isShowing
 * flag follows show and dismiss.
 */
package com.jallazo.busniess.main.view.match

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.jallazo.wockaihei.R
import com.jallazo.business.app.account.manager.AccountManager
import com.jallazo.business.common.cache.WocPrefs
import com.jallazo.business.common.manager.UserBalance
import com.jallazo.business.common.toast.MessageToast
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.track.EventTracker
import com.jallazo.business.utils.DimenUtils
import com.jallazo.business.util.ResourceUtils
import com.jallazo.business.image.ImageUtils
import com.jallazo.busniess.charge.ChargeHelper
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo
import com.jallazo.busniess.im.layout.base.ChatInfo
import com.jallazo.busniess.main.api.TempMatchManager
import com.jallazo.busniess.main.bean.TempMatchConfigBean
import com.jallazo.busniess.main.options.ChatRoleOptions
import com.jallazo.busniess.main.options.MatchOptions
import com.jallazo.busniess.main.view.widget.MatchRadarView
import com.jallazo.busniess.mine.api.RelationManager
import com.jallazo.busniess.mine.bean.UserInfoBean
import com.jallazo.busniess.popup.CommonPopup
import com.jallazo.busniess.popup.callback.PopupResultCallback
import com.jallazo.busniess.popup.bean.ActionBean
import com.jallazo.common.utils.ChatLauncher
import com.jallazo.common.view.widget.MediumBoldTextView
import com.jallazo.lib.common.utils.ClickUtils

/**
 * dialogType 1 and 2 get their own styling, prefs keys, event codes and product codes. Any other
 * value hides both filter rows, gives a null event code and an empty product code.
 */
class MatchDialog(context: Context, private val dialogType: Int) : BaseDialog(context, com.m7.imkfsdk.R.style.common_dialog), View.OnClickListener {

    /**
     * Set only by bindMatchConfig with a non-null value. requestMatch reads giftId from it, so the
     * gift id is null if a match is requested before binding.
     */
    private var config: TempMatchConfigBean? = null
    /**
     * Holds the new-user price when that is non-empty, otherwise the regular price. It is sent
     * with the match request and is also the free-balance threshold checked in onClick.
     */
    private var price: String? = null
    /**
     * For type 1 this holds a chat-type id from ChatRoleOptions, and for type 2 a match-type id
     * from MatchOptions. Other types keep "0".
     */
    private var selectedGameId: String = "0"
    /**
     * For type 1 this holds a role id, and for type 2 a channel id. Other types keep "0".
     */
    private var selectedAreaId: String = "0"
    /**
     * The delayed request posted on rlContent by startMatching. It is kept so the close button can
     * remove it before it runs.
     */
    private var matchRunnable: Runnable? = null

    companion object {
        /**
         * A static field, so it is shared by every instance. The show listener sets it and any
         * instance's dismiss clears it.
         */
        @JvmField
        var isShowing = false
    }

    init {
        // Inflated with no parent. configureWindow then makes the window itself match_parent in
        // both directions.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.temp_match_dialog, null))
        configureWindow()
        setupContent()
    }

    /**
     * Null until bindMatchConfig has accepted a config.
     */
    fun getPrice(): String? = price

    fun setSelectedGameId(id: String) {
        this.selectedGameId = id
    }

    fun getSelectedGameId(): String = selectedGameId

    fun setSelectedAreaId(id: String) {
        this.selectedAreaId = id
    }

    fun getSelectedAreaId(): String = selectedAreaId

    private fun setupContent() {
        // Runs for every dialogType, before the type branches below apply their own colour pairs
        // through setRadarColors.
        findViewById<MatchRadarView>(R.id.matchRadarView).setRadarColor(0x33FFFFFF.toInt(), 0x33FFFFFF.toInt())

        if (dialogType == 1) {
            findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.bg_temp_cp_match)
            val accountManager = AccountManager.getInstance(mContext)
            // Gender "1" picks the alternate content text. Any other value, including an empty
            // one, uses the default text.
            if (TextUtils.equals(accountManager.gender, "1")) {
                findViewById<TextView>(R.id.tvContent).text = ResourceUtils.getString(R.string.temp_cp_match_content_man)
            } else {
                findViewById<TextView>(R.id.tvContent).text = ResourceUtils.getString(R.string.temp_cp_match_content)
            }
            findViewById<TextView>(R.id.tvMatch).setBackgroundResource(R.drawable.bg_temp_cp_match_btn)
            findViewById<MatchRadarView>(R.id.matchRadarView).setRadarColors(ResourceUtils.parseColor("#FF7DB2"), ResourceUtils.parseColor("#FFBB38"))
            findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_cp_match_title)
            findViewById<ImageView>(R.id.ivClose).setImageResource(R.drawable.btn_cp_match_close)
            findViewById<LinearLayout>(R.id.llMatchTips).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llGameFilter).visibility = View.VISIBLE
            // Restores the last choice saved by the popup listeners under the type-1 keys. It
            // falls back to the first id of each options list.
            selectedGameId = WocPrefs.getString("last_selected_ask", ChatRoleOptions.getChatTypeIds()[0])
            selectedAreaId = WocPrefs.getString("last_selected_ideal", ChatRoleOptions.getRoleIds()[0])
            findViewById<MediumBoldTextView>(R.id.tvGame).text = ChatRoleOptions.getChatTypeName(selectedGameId)
            findViewById<MediumBoldTextView>(R.id.tvArea).text = ChatRoleOptions.getRoleName(selectedAreaId)
            // Labels for the two filter rows. Type 2 sets its own labels in the next branch.
            findViewById<MediumBoldTextView>(R.id.dialog_tv_left_dsc).text = "要求："
            findViewById<MediumBoldTextView>(R.id.dialog_tv_right_dsc).text = "理想型："
        } else if (dialogType == 2) {
            findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.bg_temp_game_match)
            findViewById<TextView>(R.id.tvContent).text = ResourceUtils.getString(R.string.temp_game_match_content)
            findViewById<TextView>(R.id.tvMatch).setBackgroundResource(R.drawable.bg_new_temp_game_match_btn)
            findViewById<MatchRadarView>(R.id.matchRadarView).setRadarColors(ResourceUtils.parseColor("#7CFFFA"), ResourceUtils.parseColor("#FFBB38"))
            findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_game_match_title)
            findViewById<ImageView>(R.id.ivClose).setImageResource(R.drawable.btn_game_match_close)
            findViewById<LinearLayout>(R.id.llMatchTips).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llGameFilter).visibility = View.VISIBLE
            // The type-2 keys are separate from type 1's, so each match type remembers its own
            // filters.
            selectedGameId = WocPrefs.getString("last_selected_game", MatchOptions.getMatchTypeIds()[0])
            selectedAreaId = WocPrefs.getString("last_selected_area", MatchOptions.getChannelIds()[0])
            findViewById<MediumBoldTextView>(R.id.tvGame).text = MatchOptions.getMatchTypeName(selectedGameId)
            findViewById<MediumBoldTextView>(R.id.tvArea).text = MatchOptions.getChannelName(selectedAreaId)
            findViewById<MediumBoldTextView>(R.id.dialog_tv_left_dsc).text = "游戏："
            findViewById<MediumBoldTextView>(R.id.dialog_tv_right_dsc).text = "分区："
        } else {
            // For any other type the ids stay "0". The tvGame and tvArea click listeners below are
            // still attached.
            findViewById<LinearLayout>(R.id.llMatchTips).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llGameFilter).visibility = View.GONE
        }

        // 设置点击监听
        findViewById<MediumBoldTextView>(R.id.tvGame).setOnClickListener(this)
        findViewById<MediumBoldTextView>(R.id.tvArea).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMatch).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)

        // 设置对话框显示监听
        setOnShowListener {
            // 数据分析
            EventTracker.reportShow(getEventCode(dialogType), getCpFlag())
            MatchDialog.isShowing = true
        }
        // Clears the static flag and stops the radar on every dismiss, whether from the close
        // button or a match outcome.
        setOnDismissListener {
            MatchDialog.isShowing = false
            findViewById<MatchRadarView>(R.id.matchRadarView).stop()
        }
    }

    /**
     * A null config only toasts and returns, so the dialog is never shown. A non-null config ends
     * with show(), which makes this the entry point that displays the dialog.
     */
    fun bindMatchConfig(config: TempMatchConfigBean?) {
        if (config == null) {
            MessageToast.showMessage("匹配失败，请稍后再试")
            return
        }
        this.config = config

        // 加载礼物图标
        ImageUtils.loadImageFitCenter(mContext, findViewById(R.id.ivGiftCover), this.config?.giftIcon)
        findViewById<TextView>(R.id.tvGiftName).text = this.config?.giftName
        // A non-empty newUserPrice wins. For example, with newUserPrice "" and price "20" the
        // button reads "20金币" and price becomes "20".
        if (!TextUtils.isEmpty(this.config?.newUserPrice)) {
            findViewById<TextView>(R.id.tvMatch).text = ""
            price = this.config?.newUserPrice
        } else {
            findViewById<TextView>(R.id.tvMatch).text = "${this.config?.price}金币"
            price = this.config?.price
        }

        // The radar receives the head list and starts here, and the dismiss listener stops it.
        findViewById<MatchRadarView>(R.id.matchRadarView).setData(this.config?.headList)
        findViewById<MatchRadarView>(R.id.matchRadarView).start()

        show()
    }

    /**
     * Fades content and title out together over 600 ms. When the fade ends it posts a request 2700
     * ms later and starts the dot animation. The radar scan starts at the same time as the fade.
     */
    fun startMatching() {
        // Counts 0 to 900 over each 900 ms cycle. With repeatCount 3 it would run four cycles, but
        // the posted runnable cancels it after 2700 ms.
        val objectAnimator = ValueAnimator.ofInt(0, 900)
        objectAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            // 900 / 4 is 225. Values 0 to 224 show no dots, 225 to 449 one dot and 450 to 674 two.
            // Values 675 to 900 (900 / 225 = 4) fall to the three-dot branch.
            if (value / (900 / 4) == 0) {
                findViewById<MediumBoldTextView>(R.id.tvMatching).text = "正在匹配中"
            } else if (value / (900 / 4) == 1) {
                findViewById<MediumBoldTextView>(R.id.tvMatching).text = "正在匹配中."
            } else if (value / (900 / 4) == 2) {
                findViewById<MediumBoldTextView>(R.id.tvMatching).text = "正在匹配中.."
            } else {
                findViewById<MediumBoldTextView>(R.id.tvMatching).text = "正在匹配中..."
            }
        }
        objectAnimator.repeatCount = 3
        objectAnimator.repeatMode = ValueAnimator.RESTART
        objectAnimator.duration = 900
        objectAnimator.interpolator = LinearInterpolator()

        val contentAnim = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rlContent), "alpha", 1f, 0f)
        contentAnim.duration = 600
        contentAnim.interpolator = LinearInterpolator()

        val titleAnim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivTitle), "alpha", 1f, 0f)
        titleAnim.duration = 600
        titleAnim.interpolator = LinearInterpolator()

        val animatorSet = AnimatorSet()
        animatorSet.play(contentAnim).with(titleAnim)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            // Runs after both fades finish, so content and title are fully transparent before they
            // are hidden.
            override fun onAnimationEnd(animation: Animator) {
                val runnable = Runnable {
                    requestMatch()
                    objectAnimator.cancel()
                }
                matchRunnable = runnable
                // 900 * 3 gives 2700 ms, three cycles of the dot label, before requestMatch runs
                // and the dot animator is cancelled.
                findViewById<RelativeLayout>(R.id.rlContent).postDelayed(runnable, 900 * 3L)
                findViewById<RelativeLayout>(R.id.rlContent).visibility = View.GONE
                // Alpha is reset while hidden, so when onMatchFailed makes the views visible again
                // they are opaque instead of faded.
                findViewById<RelativeLayout>(R.id.rlContent).alpha = 1f
                findViewById<ImageView>(R.id.ivTitle).visibility = View.GONE
                findViewById<ImageView>(R.id.ivTitle).alpha = 1f
                findViewById<MediumBoldTextView>(R.id.tvMatching).visibility = View.VISIBLE
                objectAnimator.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        animatorSet.start()

        // Starts the radar scan with 500 and 900 * 2 = 1800. onMatchFailed later restarts it with
        // 1000 and 2000.
        findViewById<MatchRadarView>(R.id.matchRadarView).startScan(500, 900 * 2L)
    }

    /**
     * Sends the opposite of the user's gender: "1" becomes "0" and "0" becomes "1". Any other
     * gender value sends "".
     */
    fun requestMatch() {
        val accountManager = AccountManager.getInstance(mContext)
        // 取相反性别
        val sex = when (accountManager.gender) {
            "1" -> "0"
            "0" -> "1"
            else -> ""
        }

        // The request carries the dialog type, the opposite sex, the config's gift id, the chosen
        // price and the two selected ids, as they stand at the moment the delayed runnable fires.
        TempMatchManager.startMatch(dialogType, sex, config?.giftId, price, selectedGameId, selectedAreaId,
            object : TempMatchManager.MatchCallback {
                override fun onMatchFailed(code: Int?, message: String?) {
                    // Code 103 opens the first-charge recharge flow and leaves the dialog open.
                    // Other failures toast the message only when it is non-empty.
                    if (code == 103) {
                        ChargeHelper.rechargeWithFirstCharge(getProductCode(dialogType), "100000549")
                    } else if (message != null && message.isNotEmpty()) {
                        MessageToast.showMessage(message)
                    }
                    // Every failure restores the pre-match screen, so the user can press match
                    // again.
                    findViewById<MatchRadarView>(R.id.matchRadarView).startScan(1000, 2000)
                    findViewById<RelativeLayout>(R.id.rlContent).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivTitle).visibility = View.VISIBLE
                    findViewById<MediumBoldTextView>(R.id.tvMatching).visibility = View.GONE
                }

                // Marks the relation as authenticated and opens a type-1 single chat with the
                // matched user, using inviteCode as id and enterSource "3". Then it closes the
                // dialog.
                override fun onUserMatched(bean: UserInfoBean) {
                    // 开始聊天
                    // 设置chatInfo
                    RelationManager.getInstance().markAuthenticated()
                    val chatInfo = ChatInfo()
                    chatInfo.type = 1
                    chatInfo.id = bean?.inviteCode
                    chatInfo.chatName = bean?.nickName
                    chatInfo.accId = bean?.accId
                    chatInfo.enterSource = "3"
                    ChatLauncher.startSingleChatActivity(mContext, chatInfo)
                    dismiss()
                }

                // Enters the audio room through the checked entry path, then closes the dialog.
                override fun onAudioRoomEnter(info: AudioRoomEnterInfo) {
                    ChatRoomAudioActivity.enterAudioRoomChecked(context, info)
                    dismiss()
                }
            })
    }

    /**
     * Centered, full screen, with the background dimmed to 0.9. Back-key and outside-touch
     * cancelling are off, so the user leaves through ivClose or a match outcome.
     */
    private fun configureWindow() {
        window?.let { win ->
            win.setGravity(Gravity.CENTER)
            with(win.attributes) {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                // Writes the modified attributes back so the window applies the new size.
                win.attributes = this
            }
            win.setDimAmount(0.9f)
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Type 1 reports a gender-dependent code, type 2 a fixed one, and other types null. The same
     * code is used for the show, click and close events.
     */
    private fun getEventCode(dialogType: Int): String? {
        return when (dialogType) {
            1 -> {
                // CP匹配
                val accountManager = AccountManager.getInstance(mContext)
                if (TextUtils.equals(accountManager.gender, "1"))
                    "100000575" else "100000547"
            }
            2 -> {
                "100000548"
            }
            else -> null
        }
    }

    /**
     * A non-empty cpId marks the user as already in a CP ("2"). Otherwise the user is single
     * ("1").
     */
    private fun getCpFlag(): String {
        val accountManager = AccountManager.getInstance(mContext)
        return if (!TextUtils.isEmpty(accountManager.cpId)) {
            // cp用户
            "2"
        } else {
            // 单身用户
            "1"
        }
    }

    /**
     * Any type other than 1 uses MatchOptions. Each returned ActionBean is changed in place: it is
     * marked selected when its id equals selectedGameId, and it gets the game listener.
     */
    private fun getGameOptions(): List<ActionBean> {
        val actions = if (dialogType == 1) {
            ChatRoleOptions.getChatTypeActions()
        } else {
            MatchOptions.getMatchTypeActions()
        }
        for (action in actions) {
            action.selected = TextUtils.equals(action.id, selectedGameId)
            action.clickListener = gameClickListener
        }
        return actions
    }

    /**
     * Same as the game list, but marks against selectedAreaId and attaches the area listener.
     */
    private fun getAreaOptions(): List<ActionBean> {
        val actions = if (dialogType == 1) {
            ChatRoleOptions.getRoleActions()
        } else {
            MatchOptions.getChannelActions()
        }
        for (action in actions) {
            action.selected = TextUtils.equals(action.id, selectedAreaId)
            action.clickListener = areaClickListener
        }
        return actions
    }

    /**
     * A null result is ignored. Otherwise it stores the id, updates the label and saves the choice
     * under the key setupContent reads, so the next dialog of that type starts from it.
     */
    private val gameClickListener = object : PopupResultCallback<ActionBean> {
        override fun onResult(position: Int, result: ActionBean?) {
            val data = result ?: return
            setSelectedGameId(data.id)
            findViewById<MediumBoldTextView>(R.id.tvGame).text = data.text
            if (dialogType == 1) {
                WocPrefs.putString("last_selected_ask", getSelectedGameId())
                EventTracker.reportClick("100000772", data.text)
            } else {
                WocPrefs.putString("last_selected_game", getSelectedGameId())
                EventTracker.reportClick("100000578", data.text)
            }
        }
    }

    /**
     * Works like the game listener but for the area or role row, with its own prefs keys and event
     * codes.
     */
    private val areaClickListener = object : PopupResultCallback<ActionBean> {
        override fun onResult(position: Int, result: ActionBean?) {
            val data = result ?: return
            setSelectedAreaId(data.id)
            findViewById<MediumBoldTextView>(R.id.tvArea).text = data.text
            if (dialogType == 1) {
                WocPrefs.putString("last_selected_ideal", getSelectedAreaId())
                EventTracker.reportClick("100000773", data.text)
            } else {
                WocPrefs.putString("last_selected_area", getSelectedAreaId())
                EventTracker.reportClick("100000579", data.text)
            }
        }
    }

    /**
     * ClickUtils.canClick gates every button, so rapid repeated taps are dropped before any branch
     * runs.
     */
    override fun onClick(view: View?) {
        if (!ClickUtils.canClick()) {
            return
        }

        when (view?.id) {
            R.id.tvGame -> {
                val options = getGameOptions()
                // An empty options list shows no popup and leaves the arrow unchanged.
                if (options.isEmpty()) return

                val popup = CommonPopup(context)
                popup.applyStyle(
                    DimenUtils.dp(74),
                    R.drawable.bg_game_match_filter,
                    ResourceUtils.getColor(com.m7.imkfsdk.R.color.white),
                    ResourceUtils.parseColor("#FFF372")
                )
                popup.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        findViewById<MediumBoldTextView>(R.id.tvGame).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_game_filter_expand, 0)
                    }
                })
                // Shows the collapse arrow while the popup is open. The dismiss listener above
                // puts the expand arrow back.
                findViewById<MediumBoldTextView>(R.id.tvGame).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_game_filter_collapse, 0)
                popup.show(findViewById(R.id.tvGame), options)
            }

            R.id.tvArea -> {
                val options = getAreaOptions()
                if (options.isEmpty()) return

                val popup = CommonPopup(context)
                popup.applyStyle(
                    DimenUtils.dp(74),
                    R.drawable.bg_game_match_filter,
                    ResourceUtils.getColor(com.m7.imkfsdk.R.color.white),
                    ResourceUtils.parseColor("#FFF372")
                )
                popup.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        findViewById<MediumBoldTextView>(R.id.tvArea).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_game_filter_expand, 0)
                    }
                })
                findViewById<MediumBoldTextView>(R.id.tvArea).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_game_filter_collapse, 0)
                popup.show(findViewById(R.id.tvArea), options)
            }

            R.id.tvMatch -> {
                // 检查是否有CP对象（仅针对CP匹配）
                val accountManager = AccountManager.getInstance(mContext)
                // Only type 1 is blocked for users who already have a CP. The early return also
                // skips the click event below.
                if (!TextUtils.isEmpty(accountManager.cpId) && dialogType == 1) {
                    MessageToast.showMessage("您当前已存在CP对象，去试试游戏开黑吧~")
                    return
                }
                // Type 2 starts matching at once, with no balance check.
                if (dialogType == 2) {
                    startMatching()
                } else {
                    // Type 1 refreshes the balance asynchronously and compares the free balance
                    // with price, or with 0 if price is null. For example, with price "20", a
                    // freeBalance of 15 leads to recharge and dismiss, while 20 starts matching.
                    UserBalance.getInstance().refresh(object : UserBalance.BalanceListener {
                        override fun onBalanceUpdated(balance: Double, freeBalance: Int, freeBalanceExpire: Int) {
                            if (freeBalance >= (if (price != null) price!!.toInt() else 0)) {
                                startMatching()
                            } else {
                                ChargeHelper.rechargeWithFirstCharge(getProductCode(dialogType), "100000549")
                                dismiss()
                            }
                        }
                    })
                }
                // 数据分析
                EventTracker.reportClick(getEventCode(dialogType), getCpFlag())
            }

            R.id.ivClose -> {
                // 数据分析
                EventTracker.reportAction(getEventCode(dialogType), getCpFlag())
                // Removes the pending delayed request so requestMatch does not run after the
                // dialog is closed mid-animation.
                matchRunnable?.let { findViewById<RelativeLayout>(R.id.rlContent).removeCallbacks(it) }
                dismiss()
            }
        }
    }

    /**
     * Product codes passed to the recharge flow from both the balance check and the code-103
     * failure. Other types get "".
     */
    private fun getProductCode(dialogType: Int): String {
        return when (dialogType) {
            1 -> "23000"
            2 -> "23001"
            else -> ""
        }
    }
}
