/*
 * Shows a feedback form with one radio button per entry of R.array.feedback_types and sends it
 * through FeedbackSubmitter. Submission is guarded by the submitting flag. onFailed and
 * onSubmitted clear the flag, and onSubmitted also closes the screen. onUploaded has an empty
 * body.
 */
package com.jallazo.busniess.mine.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.mine.bean.FeedbackBean;
import com.jallazo.busniess.mine.request.FeedbackContract;
import com.jallazo.busniess.mine.request.FeedbackSubmitter;
import com.jallazo.wockaihei.R;

/**
 * Sends feedback or a complaint (FEEDBACK): a type, the text and a contact. The extra
 * "selected_item" preselects the type by its index (5 = complaint about a call).
 */
public class FeedbackActivity extends BaseActivity implements FeedbackContract.Listener {
    private RadioGroup typeGroup;
    private EditText reasonInput;
    private EditText contactInput;
    private FeedbackSubmitter submitter;
    /**
     * This is true from the moment a request is sent until onFailed or onSubmitted runs. It blocks
     * double taps.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        submitter = new FeedbackSubmitter(this);
        typeGroup = findViewById(R.id.rg_feedback_type);
        reasonInput = findViewById(R.id.et_feedback_reason);
        contactInput = findViewById(R.id.et_feedback_contact);
        String[] types = getResources().getStringArray(R.array.feedback_types);
        // The default is the first type.
        int selected = getIntent().getIntExtra("selected_item", 0);
        for (int i = 0; i < types.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(types[i]);
            // The tag is the 1-based type code. Index 5 sends "6".
            button.setTag(String.valueOf(i + 1));
            typeGroup.addView(button);
            // An index past the end falls back to the first button. With 4 types, 7 checks button
            // 0. A negative index checks nothing, and submit then sends "1".
            if (i == selected || (i == 0 && selected >= types.length)) {
                button.setChecked(true);
            }
        }
        findViewById(R.id.tv_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String reason = reasonInput.getText().toString().trim();
        // The empty check comes before the busy check, so an empty text always shows the toast.
        if (TextUtils.isEmpty(reason)) {
            MessageToast.showMessageRes(R.string.mine_edit_empty);
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        // When nothing is checked the id is -1, and findViewById returns null. That leads to the
        // "1" fallback.
        View checked = findViewById(typeGroup.getCheckedRadioButtonId());
        FeedbackBean bean = new FeedbackBean();
        bean.setType(checked != null ? String.valueOf(checked.getTag()) : "1");
        bean.setReason(reason);
        bean.setImg("");
        bean.setContact(contactInput.getText().toString().trim());
        submitter.submitFeedback(bean);
    }

    @Override
    public void onUploaded(String url) {
    }

    @Override
    public void onFailed(String message) {
        // Resetting the flag lets the user retry. Empty messages fail silently.
        submitting = false;
        if (!TextUtils.isEmpty(message)) {
            MessageToast.showMessage(message);
        }
    }

    @Override
    public void onSubmitted() {
        // The flag is cleared before finish, in case the Activity lingers.
        submitting = false;
        MessageToast.showMessageRes(R.string.feedback_done);
        finish();
    }
}
