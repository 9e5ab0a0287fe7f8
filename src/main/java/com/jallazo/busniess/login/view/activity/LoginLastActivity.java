/*
 * Offers two buttons. Continue signs in with the saved lt through LtLoginRequest. When there is no
 * lt, and always with the other button, the sign-in screen opens and this screen closes. A
 * successful sign-in arrives as AppEvent 2, 3 or 8 from the EventBus, which opens the main screen
 * once.
 */
package com.jallazo.busniess.login.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.login.request.LtLoginRequest;
import com.jallazo.busniess.login.router.LoginRouter;
import com.jallazo.wockaihei.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Offers to go on with the account signed in last (its saved lt), or to pick another way on the
 * sign-in screen.
 */
public class LoginLastActivity extends BaseActivity implements Observer {
    /**
     * Set on the first event 2, 3 or 8, so a repeated event cannot route and finish a second time.
     */
    private boolean routed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_last);
        findViewById(R.id.btn_login_last_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lastLt = UserSession.getLastLt();
                if (TextUtils.isEmpty(lastLt)) {
                    openLogin();
                } else {
                    // There is no callback. Nothing changes on this screen until update receives a
                    // sign-in event.
                    new LtLoginRequest().requestLtLogin(lastLt, 1);
                }
            }
        });
        findViewById(R.id.btn_login_last_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });
        EventBus.getInstance().addObserver(this);
    }

    private void openLogin() {
        // Opened without a message or login_step, so any pending LoginPageHelper listener is not
        // answered from there.
        LoginActivity.start(this);
        finish();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AppEvent && !routed) {
            int type = ((AppEvent) data).getType();
            if (type == 2 || type == 3 || type == 8) {
                routed = true;
                LoginRouter.route(this, null, null, null);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer so the bus stops calling update on a destroyed screen.
        EventBus.getInstance().deleteObserver(this);
    }
}
