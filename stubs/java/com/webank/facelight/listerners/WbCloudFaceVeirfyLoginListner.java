// Stand-in for the WeBank cloud face-verify SDK (com.webank.facelight.listerners; names as the SDK spells them).
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
