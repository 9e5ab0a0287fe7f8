// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): offline push settings of a message (no offline push here; kept only).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;
    private byte[] ext;

    public void setTitle(String title) { this.title = title; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setExt(byte[] ext) { this.ext = ext; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public byte[] getExt() { return ext; }
}
