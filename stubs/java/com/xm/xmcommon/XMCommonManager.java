// Stand-in for the XM common SDK (com.xm.xmcommon.XMCommonManager). Keeps the config and the
// share/invite data it is handed; the attribution service has nothing to report here, so the
// attribution listener is not called. init() starts the device risk collector the SDK carries
// (com.xm.xmrisk SecurityInfoManager: battery, Wi-Fi, SIM, signature, root, storage, CPU...).
package com.xm.xmcommon;

import android.app.Application;
import android.content.Context;

import com.xm.xmcommon.interfaces.IXMCustomParams;
import com.xm.xmrisk.security.SecurityInfoManager;

public class XMCommonManager {
    private static final XMCommonManager INSTANCE = new XMCommonManager();
    private Application application;
    private XMCommonConfig config;
    private boolean inited;
    private String shareInstallData;

    public static XMCommonManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Application application, XMCommonConfig config) {
        this.application = application;
        this.config = config;
    }

    public void init() {
        inited = config != null;
        if (inited && application != null) {
            SecurityInfoManager.init(application, SecurityInfoManager.USE_ALL);
            SecurityInfoManager.start();
        }
    }

    public boolean isInited() {
        return inited;
    }

    public XMCommonConfig getConfig() {
        return config;
    }

    public IXMCustomParams getCustomParams() {
        return config == null ? null : config.customParams;
    }

    public void handleShareInstallData(Context context, String data) {
        this.shareInstallData = data;
    }

    public String getShareInstallData() {
        return shareInstallData;
    }

    public void clearInviteInfoAfterLogin() {
        shareInstallData = null;
    }
}
