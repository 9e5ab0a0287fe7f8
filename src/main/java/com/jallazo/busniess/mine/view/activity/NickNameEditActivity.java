/*
 * Lets the user type a new nickname and sends it as a single parameter through
 * UserProfileApi.requestWithParams. onCreate fills the field from an intent extra and caps its
 * length. save() trims the text and rejects it when empty, and the submitting flag stops a second
 * tap from sending another request while one is pending. On success the returned string goes back
 * to the caller as the result_msg extra with RESULT_OK and the screen closes; on error a message
 * is toasted and the user can try again. The title, length cap, extra key and parameter key come
 * from overridable methods, so a subclass can reuse the same flow for another text field.
 */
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
 * Edits the nickname. The new name goes to the server for review (nickNameExamine); the server's updated profile JSON is returned as "result_msg".
 */
public class NickNameEditActivity extends BaseActivity {
    private EditText input;
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        ((TextView) findViewById(R.id.tv_text_edit_title)).setText(titleRes());
        input = findViewById(R.id.et_text_edit);
        // The filter is set before the prefill, so the prefilled text is cut to the same limit as
        // typed or pasted text.
        input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength())});
        String text = getIntent().getStringExtra(textExtra());
        if (!TextUtils.isEmpty(text)) {
            input.setText(text);
            // Puts the cursor after the prefilled text so that typing appends to it.
            input.setSelection(input.length());
        }
        findViewById(R.id.tv_text_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    protected int titleRes() {
        return R.string.mine_edit_nickname_title;
    }

    protected int maxLength() {
        return 12;
    }

    protected String textExtra() {
        return "nicknametext";
    }

    protected String examineKey() {
        return "nickNameExamine";
    }

    private void save() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            MessageToast.showMessageRes(R.string.mine_edit_empty);
            return;
        }
        // The empty check runs first, so an empty field always gets the toast, even while a
        // request is in flight.
        if (submitting) {
            return;
        }
        // Reset in both onSuccess and onError, so after a failure the user can press save again.
        submitting = true;
        HashMap<String, String> params = new HashMap<>();
        params.put(examineKey(), text);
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
                // An empty error message shows nothing, so the failure is silent in that case.
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }
}
