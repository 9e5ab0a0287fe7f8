// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): file element (file:// url of the sender's file, see V2TIMImageElem).
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    String path;
    String fileName;
    int fileSize;
    String url;

    String uuid;

    public String getUUID() { return uuid; }
    public String getPath() { return path; }
    public String getFileName() { return fileName; }
    public int getFileSize() { return fileSize; }

    public void getUrl(V2TIMValueCallback<String> callback) {
        IMRelay.answer(callback, url);
    }

    public void downloadFile(String path, V2TIMDownloadCallback callback) {
        IMRelay.download(url, path, callback);
    }
}
