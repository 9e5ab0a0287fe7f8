// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): progress and result of a media download.
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onSuccess();

    void onError(int code, String desc);
}
