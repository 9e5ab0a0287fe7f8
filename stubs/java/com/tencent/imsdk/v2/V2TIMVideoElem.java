// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): video element (file:// urls of the sender's files, see V2TIMImageElem).
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    String videoPath;
    String snapshotPath;
    String videoUrl;
    String snapshotUrl;
    int duration;
    int videoSize;
    int snapshotWidth;
    int snapshotHeight;

    String videoUUID;
    String snapshotUUID;

    public String getVideoUUID() { return videoUUID; }
    public String getSnapshotUUID() { return snapshotUUID; }
    public String getVideoPath() { return videoPath; }
    public String getSnapshotPath() { return snapshotPath; }
    public int getDuration() { return duration; }
    public int getVideoSize() { return videoSize; }
    public int getSnapshotWidth() { return snapshotWidth; }
    public int getSnapshotHeight() { return snapshotHeight; }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        IMRelay.answer(callback, videoUrl);
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        IMRelay.answer(callback, snapshotUrl);
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        IMRelay.download(videoUrl, path, callback);
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        IMRelay.download(snapshotUrl, path, callback);
    }
}
