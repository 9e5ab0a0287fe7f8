// Stand-in for the WeBank cloud face-verify SDK (com.webank.facelight.ui.FaceVerifyStatus): check modes.
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        ACT, NUM, REFLECTION
    }
}
