/*
 * onCreate hooks up the three buttons, registers with the EventBus, starts the one-click pre-login
 * and sets which ways are visible. A sign-in finishes in one of two ways: a direct callback
 * (one-click success, WeChat code 0) or an AppEvent 2, 3 or 8 arriving in update. Both paths go
 * through enterMain. The routed flag makes enterMain act once, reports success to LoginPageHelper
 * under the intent's login_step, and opens the main screen. If the screen finishes without
 * routing, onDestroy reports a cancel instead.
 */
package com.jallazo.busniess.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.busniess.login.callback.LoginCallback;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.login.manager.LoginManager;
import com.jallazo.busniess.login.manager.OneClickLoginManager;
import com.jallazo.busniess.login.request.AccountCheckRequest;
import com.jallazo.busniess.login.request.LtLoginRequest;
import com.jallazo.busniess.login.router.LoginRouter;
import com.jallazo.busniess.login.util.AccessTokenStore;
import com.jallazo.busniess.login.util.LoginPageHelper;
import com.jallazo.wockaihei.R;

import java.util.Observable;
import java.util.Observer;

/**
 * The sign-in screen. It offers the ways the app has: one-click with the carrier number (shown
 * once the pre-login has fetched it), WeChat, and going on with the saved session (the last lt, or
 * the account of the WeChat user signed in before). A saved account (events 2, 3, 8) opens the
 * main screen.
 */
public class LoginActivity extends BaseActivity implements Observer {
    private TextView phoneText;
    private View oneClickButton;
    private View lastAccountButton;
    /**
     * Taken from the "login_lt" extra and given to the one-click login. It is null when the caller
     * passed none.
     */
    private String lt;
    /**
     * Set once enterMain goes ahead. It stops a callback and an event from both routing, and it
     * tells onDestroy not to report a cancel.
     */
    private boolean routed;

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * Opens the screen with a message to show, such as why the user was signed out.
     */
    public static void start(Context context, String message) {
        if (context == null) {
            return;
        }
        // No login_step extra is added here, so the screen reports step 0. Once any openLogin has
        // run, the helper's step is at least 1, so a screen opened here never triggers that
        // pending listener.
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Clears any activities above an existing sign-in screen in the task instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("login_message", message);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneText = findViewById(R.id.tv_login_phone);
        oneClickButton = findViewById(R.id.btn_login_one_click);
        lastAccountButton = findViewById(R.id.btn_login_last_account);
        TextView messageText = findViewById(R.id.tv_login_message);

        String message = getIntent().getStringExtra("login_message");
        lt = getIntent().getStringExtra("login_lt");
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        }

        oneClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOneClick();
            }
        });
        findViewById(R.id.btn_login_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWeChat();
            }
        });
        lastAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginLastAccount();
            }
        });
        // Registered so that events 2, 3, 8 and 54 reach update. onDestroy removes it again.
        EventBus.getInstance().addObserver(this);
        // Until the pre-login is ready, refreshWays hides the one-click button. Event 54 runs
        // refreshWays again.
        OneClickLoginManager.getInstance().init();
        refreshWays();
    }

    private void refreshWays() {
        OneClickLoginManager manager = OneClickLoginManager.getInstance();
        if (manager.isPreLoginReady()) {
            phoneText.setText(manager.getPhoneNumber());
            phoneText.setVisibility(View.VISIBLE);
            oneClickButton.setVisibility(View.VISIBLE);
        } else {
            phoneText.setVisibility(View.GONE);
            oneClickButton.setVisibility(View.GONE);
        }
        // Hidden only when there is neither a last lt nor a saved WeChat token with a uid. Either
        // one is enough for loginLastAccount to try.
        lastAccountButton.setVisibility(TextUtils.isEmpty(UserSession.getLastLt()) && savedWeChatToken() == null
                ? View.GONE : View.VISIBLE);
    }

    /**
     * The WeChat token kept from an earlier WeChat sign-in, or null.
     */
    private Oauth2AccessToken savedWeChatToken() {
        Oauth2AccessToken token = AccessTokenStore.read(this, 2);
        // A token without a uid counts as none, because the uid is what the account check looks
        // up.
        return token == null || TextUtils.isEmpty(token.getUid()) ? null : token;
    }

    private void loginOneClick() {
        OneClickLoginManager.getInstance().startLogin(this, lt, new LoginCallback() {
            @Override
            public void onSuccess() {
                enterMain();
            }

            @Override
            public void onFail(boolean sdkError, String message) {
                // Server refusals already told the user (toast, notice or this page again).
                if (sdkError) {
                    // Only SDK errors get a toast here. A server refusal has already been shown
                    // elsewhere, as the comment above says.
                    MessageToast.showMessageRes(R.string.login_one_click_failed);
                }
            }
        });
    }

    private void loginWeChat() {
        // Maps result codes to outcomes. 0 enters main. -3 means cancelled. -1 with text shows
        // that text, which for a server refusal is the message placed in the nickname slot.
        // Anything else, including the -1 with empty strings from a missing token, shows the
        // generic failure.
        LoginManager.getInstance().login(2, new LoginResultListener() {
            @Override
            public void onResult(int type, int code, String nickname, String openid, String accessToken) {
                if (code == 0) {
                    enterMain();
                } else if (code == -3) {
                    MessageToast.showMessageRes(R.string.login_cancelled);
                } else if (code == -1 && !TextUtils.isEmpty(nickname)) {
                    MessageToast.showMessage(nickname);
                } else {
                    MessageToast.showMessageRes(R.string.login_failed);
                }
            }

            @Override
            public void onLoginInfo(LoginInfo info) {
            }
        });
    }

    /**
     * Goes on with the saved session: the last lt when there is one, else the account of the WeChat
     * user signed in before (looked up by its openid, CHECK_ACCOUNT_URL), without asking WeChat again.
     */
    private void loginLastAccount() {
        String lastLt = UserSession.getLastLt();
        if (!TextUtils.isEmpty(lastLt)) {
            // There is no callback. The screen moves on only when update receives event 2, 3 or 8.
            new LtLoginRequest().requestLtLogin(lastLt, 1);
            return;
        }
        Oauth2AccessToken token = savedWeChatToken();
        if (token == null) {
            return;
        }
        // Asks the server whether the uid of WeChat type 2 still has an account. A found account
        // returns its lt, which is then signed in the same way as a saved lt, with 2 as the second
        // argument.
        new AccountCheckRequest().checkAccount(2, token.getUid(), new AccountCheckRequest.AccountCheckCallback() {
            @Override
            public void onNotFound() {
                MessageToast.showMessageRes(R.string.login_last_account_gone);
            }

            @Override
            public void onFound(String lt) {
                new LtLoginRequest().requestLtLogin(lt, 2);
            }
        });
    }

    private void enterMain() {
        // Both a direct callback and an AppEvent can call this for the same sign-in, so only the
        // first call acts. An activity that is already finishing is skipped.
        if (routed || isFinishing()) {
            return;
        }
        routed = true;
        // Reported before finish, so onDestroy sees routed set and does not also send a cancel.
        // The step is 0 when the screen was opened with start.
        LoginPageHelper.finishStep(getIntent().getIntExtra("login_step", 0), true);
        // Nulls are passed for the push, wake-up and splash bundles, so the main screen gets none
        // of those extras.
        LoginRouter.route(this, null, null, null);
        finish();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AppEvent) {
            switch (((AppEvent) data).getType()) {
                case 2:
                case 3:
                case 8:
                    enterMain();
                    break;
                case 54:
                    refreshWays();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
        // isFinishing is false when the activity is destroyed for a configuration change, so only
        // a real close without a sign-in reports onCancel.
        if (!routed && isFinishing()) {
            LoginPageHelper.finishStep(getIntent().getIntExtra("login_step", 0), false);
        }
    }
}
