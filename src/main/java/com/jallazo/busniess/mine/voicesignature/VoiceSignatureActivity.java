/*
 * Lets the user record a voice signature while reading a prompt text fetched from the server, then
 * uploads the recording through VoiceSignatureUploader and returns the resulting URL as the
 * activity result. initListeners picks "edit" or "add" mode from the voiceuri extra, starts the
 * prompt request and wires the recorder, whose completed recording goes through uploadSignature to
 * the uploader and back into onUploadResult. The prompt list and signerIndex are shared by the
 * initial load and the change button, and the uploading flag keeps one upload in flight at a time.
 */
package com.jallazo.busniess.mine.voicesignature;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.im.view.AudioRecordView;
import com.jallazo.busniess.mine.bean.SignerContent;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class VoiceSignatureActivity extends BaseActivity implements View.OnClickListener, VoiceSignatureCallbacks.UploadListener {

    private TitleBar titleBar;
    private TextView signerText;
    private LinearLayout changeLayout;
    private AudioRecordView recordView;
    private LoadingDialog loadingDialog;
    private VoiceSignatureUploader uploader;

    /**
     * Sent with each upload; becomes "edit" when the caller passes a non-empty voiceuri extra,
     * otherwise stays "add".
     */
    private String mode = "add";
    /**
     * onSignersLoaded appends to this list rather than replacing it, so every later pick draws
     * from the accumulated prompts.
     */
    private List<SignerContent> signers = new ArrayList<>();
    /**
     * Position of the prompt currently shown, used by onClick to avoid showing the same prompt
     * twice in a row.
     */
    private int signerIndex;
    /**
     * Set before an upload starts and cleared only in onUploadResult, so a recording completed
     * meanwhile is rejected instead of starting a second upload.
     */
    private boolean uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicesignature);
        initViews();
        initListeners();
        EventTracker.track("");
        EventTracker.track("");
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar_setting);
        signerText = findViewById(R.id.tv_voice_context_id);
        changeLayout = findViewById(R.id.rl_change);
        recordView = findViewById(R.id.record_view);
        recordView.setRecordLimitDuration(60 * 1000);
        changeLayout.setBackground(DrawableUtils.createRoundDrawable(Color.GRAY, DimenUtils.dpToPx(20)));
        changeLayout.setOnClickListener(this);
    }

    private void initListeners() {
        String voiceUrl = getIntent().getStringExtra("voiceuri");
        if (!TextUtils.isEmpty(voiceUrl)) {
            mode = "edit";
        }
        // The left button is hidden here; the finishing listener below only takes effect if the
        // button is made visible.
        titleBar.setLeftBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // The prompt request returns asynchronously through onSignersLoaded.
        loadSigners();

        recordView.setOnRecordListener(new AudioRecordView.OnRecordListener() {
            @Override
            public void onRecordStart() {
                EventTracker.trackClick("");
            }

            @Override
            public void onRecordComplete(String filePath, int duration) {
                // Integer division by 1000 truncates, so a reported 12500 becomes 12 before it is
                // sent as the duration.
                uploadSignature(filePath, duration / 1000);
            }

            @Override
            public void onRecordDelete() {
            }

            @Override
            public void onRecordStop() {
            }
        });
    }

    /**
     * Rejects an empty path and overlapping uploads, creates the uploader once with this activity
     * as its listener, and shows the loading dialog until onUploadResult hides it.
     */
    private void uploadSignature(String filePath, int duration) {
        if (TextUtils.isEmpty(filePath)) {
            MessageToast.showMessage("还未录制语音签名");
            return;
        }
        if (uploading) {
            MessageToast.showMessage("");
            return;
        }
        uploading = true;
        if (uploader == null) {
            uploader = new VoiceSignatureUploader(this, this);
        }
        showLoading();
        uploader.upload(filePath, mode, duration + "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_change) {
            EventTracker.trackClick("");
            if (signers.size() > 0) {
                // Draws from 0..size and wraps with modulo, so index 0 is twice as likely as the
                // others; with 3 prompts a draw of 3 becomes 0.
                int index = new Random().nextInt(signers.size() + 1) % signers.size();
                if (index == signerIndex) {
                    // Steps past a repeat; with 3 prompts and current index 2, a draw of 2 becomes
                    // 0. With a single prompt this yields 0 again, so the text stays the same.
                    index = (index + 1) % signers.size();
                }
                signerText.setText(signers.get(index).getMsg());
                signerIndex = index;
            }
        }
    }

    @Override
    public void onUploadResult(boolean success, String url) {
        hideLoading();
        if (success) {
            MessageToast.showMessage("语音签名上传成功，请耐心等待审核");
            Intent intent = new Intent();
            intent.putExtra("voiceuri", url);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            MessageToast.showMessage("语音签名上传失败");
        }
        uploading = false;
    }

    public void loadSigners() {
        requestSigners();
    }

    /**
     * Failed, null or empty results leave the prompt text unchanged.
     */
    public void onSignersLoaded(boolean success, List<SignerContent> signers) {
        hideLoading();
        if (success && signers != null && signers.size() > 0) {
            this.signers.addAll(signers);
            // Same wrap-around draw as onClick, without the repeat check since nothing has been
            // shown yet.
            signerIndex = new Random().nextInt(this.signers.size() + 1) % this.signers.size();
            signerText.setText(this.signers.get(signerIndex).getMsg());
        }
    }

    /**
     * Only code "0" with a non-empty data field reaches onSignersLoaded(true, ...). An empty
     * response, or code "0" with empty data, returns without any callback; any other code or a
     * parse error reports failure, and a non-zero code also toasts the server message.
     */
    private void requestSigners() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.post(ApiUrls.VOICE_SIGNATURE_TEXT_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject josnObject = new JSONObject(result);
                    String message = josnObject.optString("message");
                    String code = josnObject.optString("code");
                    if ("0".equals(code)) {
                        if (!StringUtils.isEmpty(josnObject.optString("data"))) {
                            Gson gson = new Gson();
                            List<SignerContent> signerContents = gson.fromJson(josnObject.optString("data"),
                                    new com.google.gson.reflect.TypeToken<List<SignerContent>>() {
                                    }.getType());
                            onSignersLoaded(true, signerContents);
                        }
                    } else {
                        onSignersLoaded(false, null);
                        if (!StringUtils.isEmpty(message)) {
                            MessageToast.showMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onSignersLoaded(false, null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the dialog once and reuses it; both this and hideLoading do nothing once
     * isActivityDestroyed reports true.
     */
    public void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
