/*
 * Collects a four-character room password and checks it against an expected value.
 * showPasswordCheck stores the expected password and a listener, then shows the dialog. Every
 * change in the code field is checked, and a full four-character entry either fires the listener
 * and dismisses, or shows a hint and clears the field. Showing and dismissing both happen only
 * while the base dialog's context is an Activity that is not finishing.
 */
package com.jallazo.busniess.chatroom.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.utils.DimenUtils
import com.jallazo.busniess.youngster.VerificationCodeEditText
import com.jallazo.busniess.youngster.VerificationCodeListeners
import com.jallazo.wockaihei.R

class PasswordInputDialog : BaseDialog {
    private var password: String? = null
    /**
     * Latest text from the code field; callers can read it, but only the field callbacks set it.
     */
    var input: String? = null
        private set
    private var listener: PasswordMatchListener? = null

    /**
     * Defaults to the half dialog style.
     */
    constructor(context: Context) : this(context, R.style.WeslyDialog_Half) {}
    constructor(context: Context, style: Int) : super(context, style) {
        initViews()
    }

    private fun initViews() {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_room_password_input, null)
        setContentView(view)
        configureWindow()
        val codeEdit = findViewById<VerificationCodeEditText>(R.id.vf_input_pass_id)
        codeEdit?.setOnVerificationCodeChangedListener(object : VerificationCodeListeners.VerificationCodeChangedListener {
            override fun onCodeChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                input = s.toString()
                // An empty value skips both branches, so clearing the field after a mismatch
                // leaves the hint visible.
                if (!TextUtils.isEmpty(input)) {
                    if (input?.length == 4) {
                        // An empty or unset expected password accepts any four characters.
                        // Otherwise, for example, expected 1234 and input 1243 go to the mismatch
                        // branch.
                        if (TextUtils.isEmpty(password) || TextUtils.equals(input, password)) {
                            listener?.onPasswordMatched()
                            dismiss()
                        } else {
                            findViewById<TextView>(R.id.tv_input_pass_hint)?.visibility = View.VISIBLE
                            findViewById<VerificationCodeEditText>(R.id.vf_input_pass_id)?.setText("")
                        }
                    } else {
                        // Entries of one to three characters hide the hint again while the user
                        // retypes.
                        findViewById<TextView>(R.id.tv_input_pass_hint)?.visibility = View.INVISIBLE
                    }
                }
            }


            // Records the final text only; matching is done in onCodeChanged.
            override fun onInputComplete(s: CharSequence) {
                input = s.toString()
            }

        })
        findViewById<ImageView>(R.id.iv_close_room)?.setOnClickListener {
            dismiss()
        }

    }

    private fun configureWindow() {
        val window = window
        if (window != null) {
            val params = window.attributes
            params.width = DimenUtils.dpToPx(290)
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
        }
        setCanceledOnTouchOutside(false)
    }

    /**
     * Must run before input starts so the check uses this password; a null listener still lets a
     * match dismiss the dialog.
     */
    fun showPasswordCheck(password: String, listener: PasswordMatchListener?) {
        this.password = password
        this.listener = listener
        show()
    }

    // Only shown while the owning context is an Activity that is not finishing
    override fun show() {
        mContext?.apply {
            if (this is Activity) {
                if (!this.isFinishing) {
                    super.show()
                }
            }
        }
    }

    /**
     * When the context is not an Activity or is finishing, this does nothing, so a matched
     * password leaves the dialog up. Otherwise the keyboard is hidden for the code field before
     * the dialog is dismissed.
     */
    override fun dismiss() {
        mContext?.apply {
            if(this is Activity){
                if(!this.isFinishing){
                    hideKeyboard(this@PasswordInputDialog.findViewById<VerificationCodeEditText>(R.id.vf_input_pass_id))
                    super.dismiss()
                }
            }
        }
    }

    interface PasswordMatchListener {
        fun onPasswordMatched()
    }

}
