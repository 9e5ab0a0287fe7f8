// Stand-in for the XM SDK's ShuMei (device fingerprint) config (com.xm.thirdsdk.ashum): a plain holder.
package com.xm.thirdsdk.ashum;

public class ShuMeiParamConfig {
    private String organization;
    private String appid;
    private String publishKey;
    private String ainfoKey;

    public void setOrganization(String organization) { this.organization = organization; }
    public void setAppid(String appid) { this.appid = appid; }
    public void setPublishKey(String publishKey) { this.publishKey = publishKey; }
    public void setAinfoKey(String ainfoKey) { this.ainfoKey = ainfoKey; }
    public String getOrganization() { return organization; }
    public String getAppid() { return appid; }
    public String getPublishKey() { return publishKey; }
    public String getAinfoKey() { return ainfoKey; }
}
