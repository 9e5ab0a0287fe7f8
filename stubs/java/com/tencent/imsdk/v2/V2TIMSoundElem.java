// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): voice element (file:// url of the sender's recording, see V2TIMImageElem).
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    String path;
    String uuid;
    int dataSize;
    int duration;
    String url;

    public String getPath() { return path; }
    public String getUUID() { return uuid; }
    public int getDataSize() { return dataSize; }
    public int getDuration() { return duration; }

    public void getUrl(V2TIMValueCallback<String> callback) {
        IMRelay.answer(callback, url);
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        IMRelay.download(url, path, callback);
    }
}
