package com.jallazo.busniess.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallazo.busniess.gift.StandIn;
import com.jallazo.busniess.polling.bean.PollingConfigInfo;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.busniess.polling.parser.ConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 10 job 2: the config polling writes the server switches the app reads through PollingHelper. */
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
}
