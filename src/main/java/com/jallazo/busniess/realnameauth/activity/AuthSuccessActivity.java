/*
 * Shows the result screen after a successful real-name verification, with the ID number and name
 * partly hidden. It reads the "key_name" and "key_cardid" extras that RealNameAuthActivity puts on
 * the intent. The title bar's back button and the complete button both just finish the page.
 */
package com.jallazo.busniess.realnameauth.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.wockaihei.R;

/**
 * 功能描述: 实名认证成功
 */
public class AuthSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView completeButton, idNumberText, userNameText;// 完成按钮
    private TitleBar titleBar;
    private String cardId;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth_success);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar_setting);
        completeButton = (TextView) findViewById(R.id.tv_complete);
        idNumberText = (TextView) findViewById(R.id.tv_id_number);
        userNameText = (TextView)findViewById(R.id.tv_user_name);

        completeButton.setOnClickListener(this);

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
        // These key strings must match the ones RealNameAuthActivity.onAuthSuccess uses when it
        // builds the intent.
        cardId = getIntent().getStringExtra("key_cardid");
        name = getIntent().getStringExtra("key_name");
        // Both values must be non-empty; otherwise neither label is filled and both keep their
        // layout text.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardId)){
            int length = name.length();
            idNumberText.setText("身份证号码: "+maskIdNumber(cardId));
            // Only the last character stays visible: a three-character name gives length 3, and
            // substring(2) yields that final character after a "*".
            userNameText.setText("用户姓名: *"+name.substring(length-1));
        }

    }

    public  String maskIdNumber(String idNumber) {
        // Keeps the first and last four digits of an 18-digit run and replaces the middle ten with
        // four asterisks, e.g. "110101199001011234" becomes "1101****1234". A string with no such
        // digit run is returned unchanged.
        return idNumber.replaceAll("(\\d{4})\\d{10}(\\d{4})", "$1****$2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                finish();
                break;
        }
    }

}
