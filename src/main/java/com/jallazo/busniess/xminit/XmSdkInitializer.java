/*
 * Sets up XMCommonManager in two steps. preInit2 builds an XMCommonConfig from app string
 * resources, channel values, an XmCustomParams provider and the shared executor, then hands it to
 * preInit. init2 later calls init on XMCommonManager and XMLogManager without passing any config,
 * so preInit2 has to run before it.
 */
package com.jallazo.busniess.xminit;

import android.app.Application;
import android.content.Context;

import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.xmcommon.XMCommonConfig;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.interfaces.IAttributionInfoListener;
import com.xm.xmlog.XMLogManager;
import com.jallazo.business.app.channel.AppChannelUtils;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.busniess.xmparams.XmCustomParams;
import com.jallazo.lib.common.utils.ThreadUtils2;
import com.jallazo.wockaihei.R;

public class XmSdkInitializer {

    public static void preInit2(Application application) {
        Context applicationContext = application.getApplicationContext();
        // The app type id comes from this app's resources, while the four ShuMei values are read
        // from the com.m7.imkfsdk resource package.
        String appTypeId = applicationContext.getResources().getString(R.string.apptypeid);
        ShuMeiParamConfig shuMeiParamConfig = new ShuMeiParamConfig();
        shuMeiParamConfig.setOrganization(applicationContext.getString(com.m7.imkfsdk.R.string.shumei_organization));
        shuMeiParamConfig.setAppid(applicationContext.getString(com.m7.imkfsdk.R.string.shumei_appid));
        shuMeiParamConfig.setPublishKey(applicationContext.getString(com.m7.imkfsdk.R.string.shumei_publishKey));
        shuMeiParamConfig.setAinfoKey(applicationContext.getString(com.m7.imkfsdk.R.string.shumei_ainfoKey));
        XmCustomParams xmCustomParams = new XmCustomParams();
        XMCommonConfig config = new XMCommonConfig.Builder()
                .setAppTypeId(appTypeId)
                .setAppQid(AppChannelUtils.getQid(applicationContext))
                .setSmallVer(AppChannelUtils.getSmallVer(applicationContext))
                .setTest(false)
                .setCustomParams(xmCustomParams)
                .setShuMeiParamConfig(shuMeiParamConfig)
                .setExecutorService(ThreadUtils2.getExecutor())
                .setAttributionInfoListener(new IAttributionInfoListener() {
                    @Override
                    public void callback(String fid, String aid, String uid, String cid) {
                        PollingManager.refresh();
                    }
                })
                .build();
        XMCommonManager.getInstance().preInit(application, config);
    }

    public static void init2() {
        XMCommonManager.getInstance().init();
        XMLogManager.getInstance().init();
    }
}
