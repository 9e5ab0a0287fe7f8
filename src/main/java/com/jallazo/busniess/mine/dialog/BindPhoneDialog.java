/*
 * Shows a centered, full-width dialog where a logged-in user enters a phone number and an SMS code
 * to bind that phone to their account. Two text watchers keep mobileValid and smsCodeValid in step
 * with the inputs. The code button asks BindPhonePresenter for an SMS, and the Next button or a
 * fourth code character sends the bind request. The presenter answers through the ViewCallback
 * methods, which hide the shared loading dialog and then start the 60-second resend countdown,
 * close the dialog or show the server message. checkAndShow decides from saved config and account
 * state whether to open the dialog on the top activity, guarded by a static flag.
 */
package com.jallazo.busniess.mine.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.login.BindPhoneContract;
import com.jallazo.busniess.login.presenter.BindPhonePresenter;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.wockaihei.R;

public class BindPhoneDialog extends Dialog implements View.OnClickListener, BindPhoneContract.ViewCallback {
    private TextView titleView;
    private TextView noticeView;
    private ImageView closeView;
    private TextView nextView;
    private EditText mobileInput;
    private TextView smsButton;
    private EditText smsInput;
    private ImageView clearView;
    /**
     * Set only by the mobile watcher: true once the input holds 11 or more characters, with no
     * check on what they are.
     */
    private boolean mobileValid;
    /**
     * Set only by the code watcher: true only while the input holds exactly 4 characters.
     */
    private boolean smsCodeValid;

    /**
     * Created in showDialog, not in the constructor, so the dialog must be opened through
     * showDialog before any button can reach the presenter.
     */
    private BindPhonePresenter presenter;
    private LoadingDialog loadingDialog;
    private SmsCountdownTimer smsTimer;

    public BindPhoneDialog(Context context) {
        this(context, R.style.WeslyDialog);

    }

    public BindPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the window size is set by hand below: full width, with
        // height wrapping the content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_to_bind_phone, null);
        titleView = view.findViewById(com.svglibrary.R.id.tv_title);
        noticeView = view.findViewById(R.id.tv_notice_title);
        closeView = view.findViewById(R.id.im_close);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        nextView = view.findViewById(R.id.tv_next);
        mobileInput = view.findViewById(R.id.et_mobile);
        smsButton = view.findViewById(R.id.tv_get_smscode);
        smsInput = view.findViewById(R.id.et_sms_code);
        clearView = view.findViewById(R.id.iv_mobile_clear);

        closeView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        clearView.setOnClickListener(this);

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Only the length counts: any 11-character entry turns valid, colours the code
                // button and shows the clear icon; deleting one character turns it invalid and
                // greys the button again.
                if (s.length() >= 11) {
                    mobileValid = true;
                    smsButton.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.main_theme_color));
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    smsButton.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.bind_moblie_content));
                    mobileValid = false;
                    clearView.setVisibility(View.GONE);
                }
            }
        });

        smsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Typing the fourth character submits on its own when the phone is already valid;
                // a fifth character makes the code invalid again, so Next then shows the code
                // error.
                if (s.length() == 4) {
                    smsCodeValid = true;
                    if (mobileValid) {
                        submitBind();
                    }
                } else {
                    smsCodeValid = false;
                }
            }
        });

    }

    public void showDialog() {
        presenter = new BindPhonePresenter(this);
        show();
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickUtils.canClick() rejects are dropped, so none of the actions below run.
        if (!ClickUtils.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.im_close:
                dismiss();
                break;
            case R.id.iv_mobile_clear:
                // Clearing goes through the mobile watcher, which resets mobileValid and hides the
                // clear icon.
                mobileInput.setText("");
                break;
            case R.id.tv_get_smscode:
                requestSmsCode();
                break;
            case R.id.tv_next:
                submitBind();
                break;
        }
    }

    /**
     * Checks run in order, phone first and then code, each showing its own toast and stopping;
     * only when both pass is loading shown and the request sent with the account's user id.
     */
    private void submitBind() {
        if (!mobileValid) {
            MessageToast.showMessageRes(R.string.please_enter_the_correct_phone_number);
            return;
        }
        if (!smsCodeValid) {
            MessageToast.showMessageRes(R.string.please_enter_the_correct_verification_code);
            return;
        }

        String phone = mobileInput.getText().toString();
        String smsCode = smsInput.getText().toString();
        String userId = AccountManager.getInstance(getContext()).getUserId();
        showLoading();
        presenter.bindPhone(phone, smsCode, userId);
    }


    /**
     * Sends the trimmed number without checking mobileValid, so the server's answer decides; the
     * reply comes back as onSmsCodeSent or onSmsCodeFailed.
     */
    private void requestSmsCode() {
        showLoading();
        String mobile = mobileInput.getText().toString().trim();
        presenter.sendSmsCode(mobile, "bind");
    }

    /**
     * The loading dialog is created once and reused, and it always shows the "binding" string,
     * also while the SMS code is requested.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
        }
        loadingDialog.setMessage(ResourceUtils.getString(R.string.binding));
        loadingDialog.show();
    }

    /**
     * Does nothing if loading was never shown or is already closed, so every presenter callback
     * can call it.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSmsCodeSent() {
        hideLoading();
        // The button stays disabled until the timer's onFinish enables it again, after 60 seconds
        // with a tick each second.
        smsButton.setEnabled(false);
        smsTimer = new SmsCountdownTimer(60000, 1000);
        smsTimer.start();
    }

    @Override
    public void onBindSuccess() {
        hideLoading();
        MessageToast.showMessageRes(R.string.bind_susscess);
        dismiss();
    }

    @Override
    public void onSmsCodeFailed(String errorCode, String errorMsg) {
        hideLoading();
        if (!TextUtils.isEmpty(errorMsg)) {
            MessageToast.showMessage(errorMsg);
        }
    }

    @Override
    public void onBindFailed(String type, String errorMsg, String content) {
        hideLoading();
        if (!TextUtils.isEmpty(errorMsg)) {
            MessageToast.showMessage(errorMsg);
        }
        // Clearing the code fires the code watcher with length 0, so smsCodeValid goes back to
        // false and a new code must be typed.
        smsInput.setText("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is cancelled and onFinish is called by hand so the button text, colour and
        // enabled state come back even though the countdown did not run out; the field is then
        // nulled so a later stop does nothing.
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer.onFinish();
            smsTimer = null;
        }
    }

    class SmsCountdownTimer extends CountDownTimer {

        String suffix = "s";

        public SmsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            smsButton.setText(ResourceUtils.getString(R.string.get_smscode));
            smsButton.setEnabled(true);
            smsButton.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.main_theme_color));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 59,400 ms left gives 59 and the label "59s".
            long second = millisUntilFinished / 1000;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(second).append(suffix);
            smsButton.setText(stringBuilder.toString());
            smsButton.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.bind_moblie_content));
        }
    }

    private static boolean sShowing;

    /**
     * Synchronized on the class, so two callers cannot both pass the sShowing check and open two
     * dialogs at once.
     */
    public static synchronized boolean checkAndShow() {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        LoginInfo info = accountManager.getLoginInfo(1);

        String newConfig = AppPrefs.getString("polling_bind_phone_config_new", "");
        String oldConfig = "";
        String config;
        // Existing users are judged by the "old" preference and new users by the "new" one; a
        // missing key gives "", which never equals "2".
        if (!accountManager.isNewUser()) {
            oldConfig = AppPrefs.getString("polling_bind_phone_config_old", "");
            config = oldConfig;
        } else {
            config = newConfig;
        }
        // All four must hold: logged in, the chosen config is "2", getLoginInfo(1) returned null
        // and the user info is not verified; otherwise false is returned and nothing is shown.
        if (UserSession.isLoggedIn() && TextUtils.equals("2", config) && info == null && !accountManager.getUserInfo().isVerified()) {
            if (sShowing) {
                // A dialog is already open, so the call still reports true without opening
                // another.
                return true;
            }
            Activity activity = ActivityStack.top();
            if (null != activity) {
                BindPhoneDialog dialog = new BindPhoneDialog(activity);
                // Clears the flag on every dismiss, whether from the close icon or a successful
                // bind, so a later call can show the dialog again.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sShowing = false;
                    }
                });
                try {
                    // Set before showing so a nested call sees it; if showing throws, the flag is
                    // reset so a later call can try again.
                    sShowing = true;
                    dialog.showDialog();
                } catch (Exception e) {
                    sShowing = false;
                }
            }
            // True is returned even when no activity is on the stack and nothing was shown.
            return true;
        }
        return false;
    }
}
