/*
 * Settings screen whose four rows all go through one onClick. Bound accounts and feedback open
 * their activities, about opens an H5 page whose address comes from a string resource, and
 * sign-out asks for confirmation first. logout() unbinds push, clears the stored account, finishes
 * every other activity in ActivityStack and then calls WelcomeActivity.restartFromLogin, so the
 * app starts over with no earlier screen left behind.
 */
package com.jallazo.busniess.mine.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.personalcenter.BindAccountActivity;
import com.jallazo.busniess.push.PushManager;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings: bound accounts, feedback, about, and signing out (the account is cleared and the app
 * starts again from the welcome page).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.tv_setting_bind_account).setOnClickListener(this);
        findViewById(R.id.tv_setting_feedback).setOnClickListener(this);
        findViewById(R.id.tv_setting_about).setOnClickListener(this);
        findViewById(R.id.tv_setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view whose id matches none of the branches below does nothing.
        int id = v.getId();
        if (id == R.id.tv_setting_bind_account) {
            startActivity(new android.content.Intent(this, BindAccountActivity.class));
        } else if (id == R.id.tv_setting_feedback) {
            startActivity(new android.content.Intent(this, FeedbackActivity.class));
        } else if (id == R.id.tv_setting_about) {
            H5Navigator.openH5(this, getString(R.string.about_us_h5_url));
        } else if (id == R.id.tv_setting_logout) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.setting_logout_confirm)
                    .setNegativeButton(R.string.login_notice_cancel, null)
                    .setPositiveButton(R.string.login_notice_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .show();
        }
    }

    private void logout() {
        // Order of steps: unbind push, clear the account, close the other screens, then restart.
        PushManager.unbindPush(this);
        AccountManager.getInstance(this).clearAccount();
        // The stack is copied first because finishing activities may remove them from
        // ActivityStack while the loop runs, which could otherwise break the iteration.
        List<Activity> others = new ArrayList<>(ActivityStack.getActivities());
        for (Activity activity : others) {
            // This activity is skipped so it can still serve as the context for restartFromLogin
            // below.
            if (activity != this) {
                activity.finish();
            }
        }
        WelcomeActivity.restartFromLogin(this);
    }
}
