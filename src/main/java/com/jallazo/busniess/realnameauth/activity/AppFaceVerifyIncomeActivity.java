/*
 * Lists the user's real-name and phone verification states and sends taps to the matching flow. On
 * each resume, loadAuthStatus fetches the real-name state asynchronously and reads the phone state
 * from the local account. The first resume loads at once, and later resumes load after 200 ms. The
 * fetch callbacks set networkError, which decides whether a real-name tap retries the load or goes
 * on. The page registers with EventBus in onCreate and unregisters in onDestroy. An event of type
 * 14, which RealNameAuthActivity posts after a successful verification, closes it.
 */
package com.jallazo.busniess.realnameauth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.login.manager.BindMobileHelper;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.mine.bean.ValueBean;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.wockaihei.R;

import java.util.Observable;
import java.util.Observer;

/**
 * 我的认证 页面
 */
public class AppFaceVerifyIncomeActivity extends BaseActivity implements View.OnClickListener,Observer{
    private TextView authStateText,phoneStateText;

    private TitleBar titleBar;

    private RelativeLayout realManAuthLayout,realNameAuthLayout, phoneAuthLayout;
    private RelativeLayout videoAuthLayout;
    private TextView videoAuthStatusText;
    private TextView realNameStatusText;

    /**
     * True only until the first onResume, which tells the initial load apart from returns to this
     * page.
     */
    private boolean firstResume = true;
    /**
     * Set true when the fetch reports no data and false when data loads; it starts false, so a tap
     * before any result goes straight to the status check.
     */
    private boolean networkError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_verify_activity);
        initViews();
        // Lets update() receive EventBus events; it must be paired with deleteObserver in
        // onDestroy so the bus stops holding this activity.
        EventBus.getInstance().addObserver(this);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar_setting);
        realNameAuthLayout = (RelativeLayout) findViewById(R.id.rl_real_name_auth);
        authStateText = (TextView) findViewById(R.id.tv_authen_state);
        realNameStatusText = (TextView) findViewById(R.id.tv_real_name_status);
        realManAuthLayout = (RelativeLayout) findViewById(R.id.rl_real_man_auth);
        videoAuthLayout = (RelativeLayout) findViewById(R.id.rl_video_auth);//视频认证
        videoAuthStatusText = (TextView) findViewById(R.id.tv_video_auth_status);//视频认证状态
        phoneAuthLayout = (RelativeLayout) findViewById(R.id.rl_phone_auth);
        phoneStateText = (TextView) findViewById(R.id.tv_phone_state);
        realNameAuthLayout.setOnClickListener(this);
        realManAuthLayout.setOnClickListener(this);
        videoAuthLayout.setOnClickListener(this);
        phoneAuthLayout.setOnClickListener(this);

        titleBar.setTitelText("我的认证");
        titleBar.setRightButtonVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    private void loadAuthStatus() {
        // The callback updates only the real-name label; the phone label below is set
        // synchronously, without waiting for this fetch.
        RelationManager.getInstance().fetchAuthInfo(new RelationManager.AuthInfoCallback() {
            @Override
            public void onAuthInfoLoaded(ValueBean info) {
                networkError = false;
                String value = info.getValue();
                // Only "1" shows the verified text; "0", null and any other value all show the
                // unverified text.
                if (("0").equals(value)) {
                    realNameStatusText.setText("未认证");
                } else if (("1").equals(value)) {
                    realNameStatusText.setText("已认证");
                } else {
                    realNameStatusText.setText("未认证");
                }
            }

            @Override
            public void onAuthInfoEmpty() {
                networkError = true;
            }
        });

        // A non-null getAuthInfo(1) from the local account counts as a bound phone; onClick uses
        // the same check to decide between a toast and the binding flow.
        if (AccountManager.getInstance(AppContext.getContext()).getAuthInfo(1) != null) {
            phoneStateText.setText("已认证");
        } else {
            phoneStateText.setText("未认证");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the status loads at once; after that it reloads 200 ms later, so
        // returning from the verification or binding screens refreshes both labels.
        if (firstResume) {
            firstResume = false;
            loadAuthStatus();
        } else {
            realNameStatusText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAuthStatus();
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_real_name_auth:// 实名认证
                // The last fetch came back empty, so the tap only shows a message and retries the
                // load instead of opening verification.
                if (networkError) {
                    MessageToast.showMessage("网络异常");
                    loadAuthStatus();
                } else if ("1".equals(RelationManager.getInstance().getAuthStatus())) {
                    MessageToast.showMessage(ResourceUtils.getString(R.string.authenticity_complete));
                } else {
                    ActivityLauncher.start(this, RealNameAuthActivity.class);
                }
                break;
            case R.id.rl_phone_auth:// 手机号认证
                if (AccountManager.getInstance(AppContext.getContext()).getAuthInfo(1) != null) {
                    MessageToast.showMessage(ResourceUtils.getString(R.string.authenticity_complete));
                } else {
                    BindMobileHelper.getInstance(activity).openBindMobile(activity);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the bus so update() can no longer call finish() on a
        // destroyed page.
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // 认证状态变化后关闭页面
        if (arg instanceof AppEvent && ((AppEvent) arg).getType() == 14 && !isActivityDestroyed()) {
            finish();
        }
    }
}
