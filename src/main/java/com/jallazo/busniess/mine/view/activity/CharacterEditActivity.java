package com.jallazo.busniess.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.wockaihei.R;

import java.util.HashMap;

/**
 * Edits the signature (the self-introduction). The text goes to the server for review (signatureExamine); the server's updated profile JSON is returned as "result_msg".
 */
public class CharacterEditActivity extends BaseActivity {
    private static final int MAX_LENGTH = 60;
    private EditText input;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        ((TextView) findViewById(R.id.tv_text_edit_title)).setText(R.string.mine_edit_signature_title);
        input = findViewById(R.id.et_text_edit);
        input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(MAX_LENGTH)});
        String text = getIntent().getStringExtra("charactertext");
        if (!TextUtils.isEmpty(text)) {
            input.setText(text);
            input.setSelection(input.length());
        }
        findViewById(R.id.tv_text_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            MessageToast.showMessageRes(R.string.mine_edit_empty);
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("signatureExamine", text);
        UserProfileApi.getInstance().requestWithParams(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                submitting = false;
                Intent result = new Intent();
                result.putExtra("result_msg", data);
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                submitting = false;
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }
}
