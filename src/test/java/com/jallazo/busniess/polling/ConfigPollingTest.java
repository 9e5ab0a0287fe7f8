package com.jallazo.busniess.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallazo.busniess.polling.bean.PollingConfigInfo;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.busniess.polling.parser.ConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 10 job 2: a polling answer switches the server switches the app reads through PollingHelper. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPollingTest {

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
