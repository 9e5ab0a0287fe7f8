/*
 * Collects a name and ID number and runs them through a chain of asynchronous steps ending in face
 * verification. Tapping next checks both fields, then requests storage and camera permissions in
 * turn. startPreVerify asks RealNameAuthManager for an order and copies the user's input into it.
 * submitAuth runs the manager's pre-check, and startFaceVerify starts the WbCloudFaceVerifySdk
 * with the order's ticket, number and sign. A successful face match is reported through
 * RelationManager, which opens AuthSuccessActivity, closes this page and posts event 14.
 * showLoading starts the chain, and each failure path calls hideLoading with a toast and an
 * analytics report.
 */
package com.jallazo.busniess.realnameauth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.jallazo.business.AppContext;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.realnameauth.flow.RealNameAuthManager;
import com.jallazo.busniess.realnameauth.model.RealNameAuthInfo;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.wockaihei.R;

/**
 * 实名认证预校验
 */
public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private TextView tipText;
    private TextView nextStepButton;// 下一步按钮
    /**
     * Intro panel shown first; tv_next_step hides it and shows textLayout, the input form.
     */
    private LinearLayout preLayout;
    private LinearLayout textLayout;
    private ImageView clearButton;
    private TextView nextButton;
    private EditText nameInput;
    private EditText idNumberInput;
    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;

    /**
     * Captured once when next is tapped, because the permission and order callbacks run later and
     * must use the values from that moment.
     */
    private String inputName;
    private String inputIdNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar_setting);
        tipText = (TextView) findViewById(R.id.tv_auth_tip);
        nextStepButton = (TextView) findViewById(R.id.tv_next_step);
        preLayout = (LinearLayout)findViewById(R.id.ll_pre);
        textLayout = (LinearLayout)findViewById(R.id.ll_txt);
        nameInput = (EditText)findViewById(R.id.et_user_name);
        idNumberInput = (EditText)findViewById(R.id.et_id_number);
        clearButton = (ImageView) findViewById(R.id.iv_id_clear);
        nextButton = (TextView)findViewById(R.id.tv_next);
        nameInput.addTextChangedListener(new TextWatcher() {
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
                updateNextButton();
            }
        });
        idNumberInput.addTextChangedListener(new TextWatcher() {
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
                // The clear button appears only once the ID field holds 18 or more characters;
                // with 17 it stays hidden.
                if (s.length() >= 18) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                updateNextButton();
            }
        });

        clearButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void updateNextButton() {
        // Changes only the button's look; the tv_next click handler runs its own empty-field
        // checks whatever colour is shown.
        if (nameInput.length() > 0 && idNumberInput.length() > 0) {
            nextButton.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
            nextButton.setBackgroundResource(R.drawable.bg_youth_next_step);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_gray_next_step);
            nextButton.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        }
    }

    private void initData() {
        titleBar.setTitelText(getString(R.string.real_name_auth));
        titleBar.setRightButtonVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // A source_type of "1" switches to the live-room explanation; a missing or other value
        // leaves the layout's default tip.
        if (getIntent().getExtras() != null) {
            String sourceType = getIntent().getExtras().getString("source_type", "0");
            if ("1".equals(sourceType)) {
                tipText.setText(getString(R.string.real_name_auth_explain_live));
            }
        }
    }

    /**
     * 检查外存写入权限
     */
    private void checkPermissions() {

        // Camera permission is requested only after both storage permissions are granted, and
        // startPreVerify runs only when both requests succeed. Request codes 2 and 4 tell
        // onPermissionDenied which request failed.
        PermissionManager.getInstance().request(this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                2, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        PermissionManager.getInstance().request(RealNameAuthActivity.this, PermissionManager.CAMERA_PERMISSIONS, 4,
                                new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        startPreVerify();
                                    }

                                    @Override
                                    public void onDenied() {
                                        PermissionManager.getInstance().onPermissionDenied(RealNameAuthActivity.this, 4);
                                    }
                                });
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().onPermissionDenied(RealNameAuthActivity.this, 2);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_step:
                preLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_id_clear:
                idNumberInput.setText("");
                break;
            case R.id.tv_next:
                // A name that is not empty passes here; the ID number is read and checked next,
                // and permissions are requested only if both pass.
                inputName = nameInput.getText().toString();
                if (TextUtils.isEmpty(inputName)) {
                    MessageToast.showMessage("请填写姓名");
                    return;
                }
                inputIdNumber = idNumberInput.getText().toString();
                if (TextUtils.isEmpty(inputIdNumber)) {
                    MessageToast.showMessage("请填写身份证");
                    return;
                }
                checkPermissions();
                break;
        }

    }

    /**
     * 前置校验
     */
    private void startPreVerify() {
        // From here on, every failure path calls hideLoading, and the success path hides the
        // dialog in onAuthSuccess.
        showLoading();
        RealNameAuthManager.getInstance().requestOrder(new RealNameAuthManager.OrderCallback() {
            @Override
            public void onOrderReady(RealNameAuthInfo info) {
                // The order arrives without the user's details, so the captured name and ID number
                // are attached here before the pre-check.
                info.setName(inputName);
                info.setIdNumber(inputIdNumber);
                submitAuth(info);
            }

            @Override
            public void onOrderFailed(String errorMsg) {
                logError("前置校验:" + errorMsg);
                hideLoading();
                MessageToast.showMessage(errorMsg);
            }
        });
    }

    /**
     * 前置校验成功，提交校验
     * @param info
     */
    public void submitAuth(final RealNameAuthInfo info) {
        // Both callbacks check whether the activity is destroyed and move UI work onto the main
        // thread through MainThreadExecutor. The failure report is sent outside that runnable.
        RealNameAuthManager.getInstance().startFaceVerify(info, new RealNameAuthManager.FaceVerifyCallback() {
            @Override
            public void onVerifySuccess() {
                if (isActivityDestroyed()) return;
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 启动人脸识别
                        startFaceVerify(info);
                    }
                });
            }

            @Override
            public void onVerifyFailed(String msg) {
                if (isActivityDestroyed()) return;
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MessageToast.showMessage(msg);
                        hideLoading();
                    }
                });
                logError("拉起人脸识别:" + msg);
            }
        });
    }

    /**
     * 启动人脸识别
     * @param info
     */
    public void startFaceVerify(final RealNameAuthInfo info) {
        Bundle data = new Bundle();
        // Combines the order's ticket, order number and sign with the manager's app id, nonce and
        // text, the current user id, a fixed "1.0.0" version and reflection mode.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(info.getTicket(), info.getOrderNo(),
                RealNameAuthManager.webankAppId, "1.0.0",
                RealNameAuthManager.nonce, AccountManager.getInstance(AppContext.getContext()).getUserId(), info.getSign(),
                FaceVerifyStatus.Mode.REFLECTION,
                RealNameAuthManager.authListenText);
        data.putSerializable("inputData", inputData);
        // These keys set up the SDK's own screens; its success page is turned off because this
        // activity opens AuthSuccessActivity itself.
        data.putBoolean("showSuccessPage", false);
        data.putBoolean("showFailPage", true);
        data.putString("colorMode", "black");
        data.putBoolean("videoUpload", false);
        data.putBoolean("enableCloseEyes", false);
        data.putBoolean("playVoice", true);
        data.putString("compareType", "idCard");
        // The SDK must log in before the verification screen can start, so startWbFaceVeirifySdk
        // is called only from onLoginSuccess.
        WbCloudFaceVerifySdk.getInstance().initSdk(RealNameAuthActivity.this, data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                if (isActivityDestroyed()) return;
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(RealNameAuthActivity.this, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // A successful result submits with an empty error, and error code "41000"
                        // is treated as the user cancelling. Any other outcome, including a null
                        // result or a null error, falls through to the generic failure below.
                        if (result != null) {
                            if (result.isSuccess()) {
                                submitVerifyResult(info, "");
                                // Returns early so the failure handling below does not also run
                                // after a successful submit.
                                return;
                            } else {
                                if (result.getError() != null) {
                                    String errCode = result.getError().getCode();
                                    if ("41000".equals(errCode)) {
                                        logError("已取消");
                                        MessageToast.showMessage("已取消");
                                        hideLoading();
                                        return;
                                    }
                                }
                            }
                        }

                        logError("认证失败");
                        hideLoading();
                        MessageToast.showMessage("认证失败");
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                if (isActivityDestroyed()) return;
                // A null error becomes an empty reason, so the report still goes out without a
                // null pointer.
                String reason = (error == null ? "" : error.getReason());
                logError("拉起人脸识别失败:" + reason);
                hideLoading();

                MessageToast.showMessage("调起人脸识别失败");
            }
        });
    }

    /**
     * Its only caller passes an empty error string, after a successful face match.
     */
    private void submitVerifyResult(final RealNameAuthInfo info, String error) {
        RelationManager.getInstance().submitAuthentication(info.getName(), info.getIdNumber(), error, new RelationManager.AuthCallback() {
            @Override
            public void onAuthSuccess() {
                RealNameAuthActivity.this.onAuthSuccess(info);
            }

            @Override
            public void onAuthFailure(String msg) {
                logError("更新认证状态失败");
                hideLoading();

                // With no server message, the generic network toast is shown instead.
                if (TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage("网络异常");
                } else {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }

    private void onAuthSuccess(RealNameAuthInfo info) {
        hideLoading();

        MessageToast.showMessage("认证成功");

        Intent intent = new Intent(RealNameAuthActivity.this, AuthSuccessActivity.class);
        intent.putExtra("key_name", info.getName());
        intent.putExtra("key_cardid", info.getIdNumber());

        // The success page is started before finish() so it takes this page's place, and back does
        // not return to the filled form.
        startActivity(intent);

        finish();

        // Event 14 is what AppFaceVerifyIncomeActivity.update watches for; it finishes that page
        // too.
        EventBus.getInstance().postEvent(14);
    }


    public void showLoading() {
        if (isActivityDestroyed()) return;
        // The dialog is created on the first call and shown again on later calls.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(RealNameAuthActivity.this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Skips the dismiss on a destroyed activity, since failure callbacks can arrive after the
        // page has closed.
        if (isActivityDestroyed()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Every failure step in this activity sends its message through here as a stat event of type
     * 18.
     */
    private void logError(String message) {
        StatEvent event = new StatEvent();
        event.setType(18);
        event.setMessage(message);
        AnalyticsReporter.report(event);
    }

}
