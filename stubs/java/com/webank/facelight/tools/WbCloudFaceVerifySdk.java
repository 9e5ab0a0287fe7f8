// Stand-in for the WeBank cloud face-verify SDK (com.webank.facelight.tools.WbCloudFaceVerifySdk).
// initSdk checks the input data as the SDK does (missing order/ticket/sign -> login failure); the
// face capture itself needs a camera and a live face, which this host has not, so the check ends
// unsuccessful with "no face detected" -- never a pass.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVeirfyLoginListner listener) {
        Object o = data == null ? null : data.getSerializable("inputData");
        inputData = o instanceof InputData ? (InputData) o : null;
        final WbFaceError error;
        if (inputData == null) {
            error = new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11000", "input data is empty", "inputData is null");
        } else if (TextUtils.isEmpty(inputData.faceId) || TextUtils.isEmpty(inputData.agreementNo)
                || TextUtils.isEmpty(inputData.openApiSign)) {
            error = new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11001", "input data is wrong", "faceId/orderNo/sign is empty");
        } else {
            error = null;
        }
        if (listener == null) return;
        main.post(() -> {
            if (error == null) listener.onLoginSuccess();
            else listener.onLoginFailed(error);
        });
    }

    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        if (listener == null) return;
        final WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.setSuccess(false);
        result.setOrderNo(inputData == null ? null : inputData.agreementNo);
        result.setError(new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "41001",
                "no face detected", "no camera / no face on this host"));
        main.post(() -> listener.onFinish(result));
    }

    public void release() {
        inputData = null;
    }
}
