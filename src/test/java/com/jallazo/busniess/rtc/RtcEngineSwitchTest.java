/*
 * switchEngine hands the new engine to a callback through the main looper, so each switch is
 * followed by idling it. The test takes type "2", attaches an EventHandler, enables volume
 * indication, and joins room1 as uid 42. After a second of looper time it expects a join event for
 * 42 and a volume report of uid 0 at 0.0. Switching to "1" then yields an engine of that type.
 */
package com.jallazo.busniess.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The RTC engine switch gives the room the engine of its type, which joins and reports. */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineSwitchTest {

    @Test
    public void switchGivesZegoForTypeTwoAndItJoinsAndReportsSilence() {
        // A one-element holder lets the callback hand back the engine.
        final BaseRtcEngine[] ready = new BaseRtcEngine[1];
        RtcEngineManager.getInstance().switchEngine("2", engine -> ready[0] = engine);
        // Running the posted callback here is what fills ready[0]; without it the value stays
        // null.
        ShadowLooper.idleMainLooper();
        assertEquals("2", ready[0].getSdkType());

        final List<String> events = new ArrayList<>();
        ready[0].setEventHandler(new EventHandler() {
            @Override
            public void onUserJoined(long uid) {
                events.add("joined " + uid);
            }

            @Override
            public void onAudioVolume(List<RtcVolumeInfo> volumes) {
                events.add("volume " + volumes.get(0).uid + "=" + volumes.get(0).volume);
            }
        });
        // Volume indication is turned on before the join, so volume callbacks are reported from
        // the start.
        ready[0].setEnableAudioVolumeIndication(true);
        JoinConfig config = new JoinConfig();
        config.setChannelId("room1");
        config.setAccount(42);
        // A return value of 0 means the join was accepted.
        assertEquals(0, ready[0].joinChannel(config));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("joined 42", events.get(0));
        // contains is used rather than a fixed index because volume reports can repeat after the
        // join event.
        assertTrue(events.contains("volume 0=0.0"));

        // another type rebuilds: Agora for anything but "2"
        RtcEngineManager.getInstance().switchEngine("1", engine -> ready[0] = engine);
        ShadowLooper.idleMainLooper();
        assertEquals("1", ready[0].getSdkType());
    }
}
