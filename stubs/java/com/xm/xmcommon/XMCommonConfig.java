// Stand-in for the XM common SDK (com.xm.xmcommon.XMCommonConfig): config built with a Builder.
package com.xm.xmcommon;

import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.xmcommon.interfaces.IAttributionInfoListener;
import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.concurrent.ExecutorService;

public class XMCommonConfig {
    String appTypeId;
    String appQid;
    String smallVer;
    boolean test;
    IXMCustomParams customParams;
    ShuMeiParamConfig shuMeiParamConfig;
    ExecutorService executorService;
    IAttributionInfoListener attributionInfoListener;

    public String getAppTypeId() { return appTypeId; }
    public String getAppQid() { return appQid; }
    public String getSmallVer() { return smallVer; }
    public boolean isTest() { return test; }
    public IXMCustomParams getCustomParams() { return customParams; }
    public ShuMeiParamConfig getShuMeiParamConfig() { return shuMeiParamConfig; }
    public ExecutorService getExecutorService() { return executorService; }
    public IAttributionInfoListener getAttributionInfoListener() { return attributionInfoListener; }

    public static class Builder {
        private final XMCommonConfig c = new XMCommonConfig();

        public Builder setAppTypeId(String v) { c.appTypeId = v; return this; }
        public Builder setAppQid(String v) { c.appQid = v; return this; }
        public Builder setSmallVer(String v) { c.smallVer = v; return this; }
        public Builder setTest(boolean v) { c.test = v; return this; }
        public Builder setCustomParams(IXMCustomParams v) { c.customParams = v; return this; }
        public Builder setShuMeiParamConfig(ShuMeiParamConfig v) { c.shuMeiParamConfig = v; return this; }
        public Builder setExecutorService(ExecutorService v) { c.executorService = v; return this; }
        public Builder setAttributionInfoListener(IAttributionInfoListener v) { c.attributionInfoListener = v; return this; }

        public XMCommonConfig build() { return c; }
    }
}
