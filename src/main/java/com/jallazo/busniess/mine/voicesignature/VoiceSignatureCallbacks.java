/*
 * Callback through which VoiceSignatureUploader reports an upload's outcome.
 */
package com.jallazo.busniess.mine.voicesignature;

public interface VoiceSignatureCallbacks {

    interface UploadListener {
        void onUploadResult(boolean success, String audioUrl);
    }
}
