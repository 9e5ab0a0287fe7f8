/*
 * Shows whether a mobile number and WeChat are bound, and opens BindMobileActivity when a tap
 * comes while no phone is bound. The labels are refreshed in onResume, so returning from the bind
 * screen shows the new state.
 */
package com.jallazo.busniess.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.wockaihei.R;

/**
 * The accounts tied to this user: the mobile number (tap to bind one) and WeChat.
 */
public class BindAccountActivity extends BaseActivity {
    private TextView mobileState;
    private TextView wechatState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        mobileState = findViewById(R.id.tv_bind_account_mobile_state);
        wechatState = findViewById(R.id.tv_bind_account_wechat_state);
        findViewById(R.id.ll_bind_account_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a phone is bound, tapping the row does nothing.
                if (!AccountManager.getInstance(BindAccountActivity.this).hasBindPhone()) {
                    BindMobileActivity.start(BindAccountActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountManager accountManager = AccountManager.getInstance(this);
        String mobile = accountManager.getMobile();
        // The number is shown only when the account reports a bound phone and the stored number is
        // non-empty; otherwise it shows "unbound".
        mobileState.setText(accountManager.hasBindPhone() && !TextUtils.isEmpty(mobile) ? mobile
                : getString(R.string.bind_account_unbound));
        // WeChat counts as bound whenever the account has login info of kind 2.
        wechatState.setText(accountManager.getLoginInfo(2) != null ? getString(R.string.bind_account_bound)
                : getString(R.string.bind_account_unbound));
    }
}
