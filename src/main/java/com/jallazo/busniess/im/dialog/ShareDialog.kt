/*
 * Shows a bottom half-screen dialog that offers share targets for a live room. A caller registers
 * a ShareCallback and calls showWithInfo, which stores the LiveInfo and its sub type. Each tap
 * then forwards a share type string to the callback, or opens ShareRoomDialog for in-app sharing,
 * and the dialog dismisses itself afterwards. WeChat targets are forwarded only when WeChat is
 * installed; otherwise a toast is shown. Analytics events carry a share type derived from the
 * stored sub type.
 */
package com.jallazo.busniess.im.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.jallazo.business.common.toast.MessageToast
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.track.EventTracker
import com.jallazo.business.utils.DimenUtils
import com.jallazo.business.utils.wechat.WXLoginEngineer
import com.jallazo.busniess.chatroom.bean.LiveInfo
import com.jallazo.busniess.chatroom.share.ShareRoomDialog
import com.jallazo.lib.common.util.ScreenUtils
import com.jallazo.wockaihei.R

class ShareDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId), View.OnClickListener {

    private var liveInfo: LiveInfo? = null
    private var subLiveType: Int = 0
    /**
     * Without a registered callback, the QQ, link and WeChat taps do nothing besides dismissing
     * the dialog.
     */
    private var shareCallback: ShareCallback? = null

    constructor(context: Context) : this(context, R.style.WeslyDialog_Half)

    init {
        initViews()
    }

    private fun initViews() {
        val inflater = LayoutInflater.from(mContext)
        val rootView = inflater.inflate(R.layout.dialog_live_share, null)
        setContentView(rootView)

        // 按屏幕宽度设置背景图高度
        val screenWidth = ScreenUtils.getScreenWidth(mContext)
        val imageView = rootView.findViewById<ImageView>(R.id.iv_share_bg)
        val layoutParams = imageView?.layoutParams
        // Keeps the background image at a 1125:567 width-to-height ratio; on a 1080px wide screen
        // the height is 1080 * 567 / 1125 = 544px after integer division.
        layoutParams?.height = screenWidth * 567 / 1125
        imageView?.layoutParams = layoutParams

        setupWindow()

        // 设置点击事件
        rootView.findViewById<LinearLayout>(R.id.ll_share_wechat)?.setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.ll_share_wechat_zone)?.setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.ll_share_qq)?.setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.ll_share_copy_link)?.setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.ll_share_app)?.setOnClickListener(this)
    }

    // 设置窗口属性
    private fun setupWindow() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = DimenUtils.toPx(152)
            params.dimAmount = 0f
            setWindowAnimations(R.style.AnimBottom)
            attributes = params
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_share_wechat -> {
                shareWeChat("weChat")
                trackShare(false, "")
            }
            R.id.ll_share_wechat_zone -> {
                shareWeChat("weChatZone")
                trackShare(false, "")
            }
            R.id.ll_share_qq -> {
                shareCallback?.onShare("qq")
                trackShare(false, "")
            }
            R.id.ll_share_copy_link -> {
                shareCallback?.onShare("link")
                trackShare(false, "")
            }
            R.id.ll_share_app -> {
                ShareRoomDialog(mContext).showShareList(liveInfo)
                trackShare(false, "")
            }
        }
        // Runs after each registered tap, so the dialog closes once the chosen action has been
        // dispatched.
        dismissIfActive()
    }

    private fun dismissIfActive() {
        // Dismissing is skipped while the host Activity is finishing, and also when mContext is
        // not an Activity at all.
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            dismiss()
        }
    }

    fun showWithInfo(info: LiveInfo) {
        liveInfo = info
        subLiveType = info.subLiveType
        // The dialog is shown only for a live Activity context; otherwise the info is stored but
        // nothing appears.
        if (mContext is Activity && !(mContext as Activity).isFinishing) {
            show()
            trackShare(true, "")
            trackShare(true, "")
            trackShare(true, "")
            trackShare(true, "")
            trackShare(true, "")
        }
    }

    fun setShareCallback(callback: ShareCallback) {
        shareCallback = callback
    }

    private fun trackShare(isShow: Boolean, eventKey: String) {
        // Events are sent only for a non-empty key: an exposure when isShow is true and a click
        // otherwise, both tagged with the current share type.
        if (!TextUtils.isEmpty(eventKey)) {
            if (isShow) {
                EventTracker.trackExposure(eventKey, getShareType())
            } else {
                EventTracker.trackClick(eventKey, getShareType())
            }
        }
    }

    private fun getShareType(): String =
        when (subLiveType) {
            1 -> "1"
            2 -> "2"
            else -> ""
        }

    private fun shareWeChat(shareType: String) {
        val appDelegate = WXLoginEngineer.getEngineer(mContext)
        if (appDelegate.isWeChatInstalled) {
            shareCallback?.onShare(shareType)
        } else {
            MessageToast.showMessageRes(R.string.no_install_weixin)
        }
    }

    /**
     * Receives one of the share type strings "weChat", "weChatZone", "qq" or "link"; in-app
     * sharing goes through ShareRoomDialog instead.
     */
    interface ShareCallback {
        fun onShare(shareType: String)
    }
}
