package com.jallazo.busniess.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.activity.HostMapper;
import com.jallazo.business.app.config.UrlConfig;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.business.common.global.GlobalConfig;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.busniess.polling.bean.PollingConfigInfo;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.busniess.polling.parser.ConfigParser;
import com.jallazo.wockaihei.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The config polling writes the server switches the app reads through PollingHelper; host mapping. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPollingTest {

    /** Needs stubs/server running: the operator switches repair_h5_switch on, a forced poll brings it in. */
    @Test
    public void pollFromTheStandInServerSwitchesOn() throws Exception {
        StandIn.post("/stub/polling_config", "repair_h5_switch=" + java.net.URLEncoder.encode("{\"onoff\":true}", "UTF-8"));
        PollingManager.refresh();
        assertTrue(StandIn.await(PollingHelper::isWebViewRecoveryEnabled));
        StandIn.post("/stub/polling_config", "repair_h5_switch=" + java.net.URLEncoder.encode("{\"onoff\":false}", "UTF-8"));
    }

    @Test
    public void answerSwitchesOnWhatItNamesAndOffWhatItOmits() {
        PollingConfigInfo info = new ConfigParser().parse("{\"polling_interval\":600,"
                + "\"repair_h5_switch\":{\"onoff\":true},\"intimates_switch\":{\"onoff\":true},"
                + "\"app_audit\":{\"onoff\":false}}");
        assertEquals(600, info.getPolling_interval());
        assertTrue(PollingHelper.isWebViewRecoveryEnabled());
        assertTrue(PollingHelper.isIntimateFriendEnabled());
        assertFalse(PollingHelper.isExamineMode());

        // the next answer without them switches them off again
        new ConfigParser().parse("{}");
        assertFalse(PollingHelper.isWebViewRecoveryEnabled());
        assertFalse(PollingHelper.isIntimateFriendEnabled());
    }

    /** Needs stubs/server: the host list the last launch cached leads the URL table until the stand-in's list replaces it. */
    @Test
    public void cachedHostMappingLeadsTheUrlsUntilTheStandInsListReplacesIt() throws Exception {
        // the last launch cached a mapping that names the stand-in by another host name
        AppPrefs.putString("key_server_interface_host_key_list", "{\"data\":{\"127.0.0.1:18080\":\"localhost:18080\"}}");
        java.lang.reflect.Field instance = HostMapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GlobalConfig.init();                                      // this launch's start fills the URL table
        assertEquals("http://localhost:18080/h5/h5_cp_url", UrlConfig.h5CpUrl);
        assertEquals("http://localhost:18080/api/file_upload_url", com.jallazo.business.ApiUrls.FILE_UPLOAD_URL);

        // consent given on the welcome page (the app in the foreground): the host list is fetched from the stand-in;
        // it maps nothing, so the table is refilled with the plain URLs
        Flow.device();
        Screen.launch();
        assertTrue(Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(com.jallazo.wockaihei.R.id.tv_agree).performClick();
        assertTrue(Flow.waitUntil(() -> "http://127.0.0.1:18080/h5/h5_cp_url".equals(UrlConfig.h5CpUrl), 15000));
        assertEquals("http://127.0.0.1:18080/api/file_upload_url", com.jallazo.business.ApiUrls.FILE_UPLOAD_URL);
        assertFalse(AppPrefs.getString("key_server_interface_host_key_list", "").contains("localhost"));
    }
}
