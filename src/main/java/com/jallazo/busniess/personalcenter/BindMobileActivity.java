/*
 * Binds a phone number to the signed-in user through BindPhonePresenter. The send button asks for
 * an SMS code, and the presenter reports back through the ViewCallback methods. Success starts a
 * 60-second countdown; failure re-enables the button. Submit sends the number, the code and the
 * user id to bind, then finishes on success or clears the code on failure.
 */
package com.jallazo.busniess.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.login.BindPhoneContract;
import com.jallazo.busniess.login.presenter.BindPhonePresenter;
import com.jallazo.wockaihei.R;

/**
 * Binds a mobile number to the account: number, SMS code (60 s before it can be sent again),
 * then bind.
 */
public class BindMobileActivity extends BaseActivity implements BindPhoneContract.ViewCallback {
    private EditText mobileInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private BindPhonePresenter presenter;
    /**
     * Set only after a code is sent; onDestroy cancels it so its ticks stop touching views after
     * the screen is gone.
     */
    private CountDownTimer timer;

    public static void start(Context context) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        presenter = new BindPhonePresenter(this);
        mobileInput = findViewById(R.id.et_bind_mobile);
        codeInput = findViewById(R.id.et_bind_code);
        sendCodeButton = findViewById(R.id.tv_bind_send_code);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString().trim();
                // Only the length is checked: any 11-character trimmed entry passes, and a
                // 10-character one is rejected.
                if (mobile.length() != 11) {
                    MessageToast.showMessageRes(R.string.bind_mobile_wrong_number);
                    return;
                }
                // Disabled before the request so repeated taps cannot send several codes. It comes
                // back only through onSmsCodeFailed or the countdown's onFinish.
                sendCodeButton.setEnabled(false);
                presenter.sendSmsCode(mobile, "bind");
            }
        });
        findViewById(R.id.tv_bind_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // An empty code reuses the wrong-number message.
                if (mobile.length() != 11 || TextUtils.isEmpty(code)) {
                    MessageToast.showMessageRes(R.string.bind_mobile_wrong_number);
                    return;
                }
                presenter.bindPhone(mobile, code, AccountManager.getInstance(BindMobileActivity.this).getUserId());
            }
        });
    }

    @Override
    public void onSmsCodeSent() {
        // Ticks every second over 60 s and shows whole seconds left: 45,500 ms remaining shows
        // "45s".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.bind_mobile_send_code);
            }
        }.start();
    }

    @Override
    public void onSmsCodeFailed(String errorCode, String errorMsg) {
        // Lets the user retry at once, since no countdown was started.
        sendCodeButton.setEnabled(true);
        if (!TextUtils.isEmpty(errorMsg)) {
            MessageToast.showMessage(errorMsg);
        }
    }

    @Override
    public void onBindSuccess() {
        MessageToast.showMessageRes(R.string.bind_mobile_done);
        finish();
    }

    @Override
    public void onBindFailed(String type, String errorMsg, String content) {
        if (!TextUtils.isEmpty(errorMsg)) {
            MessageToast.showMessage(errorMsg);
        }
        // Clears only the code, so the user can enter a new one without retyping the number.
        codeInput.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
