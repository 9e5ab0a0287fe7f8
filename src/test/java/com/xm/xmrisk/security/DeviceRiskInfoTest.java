/*
 * Runs the SDK's two-step start on the Robolectric application and checks that the device risk
 * collector flags itself running, reports a non-empty signature and memory size, and clears the
 * flag on stop. The collector can start outside the test thread, so the test polls the static
 * flag.
 */
package com.xm.xmrisk.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jallazo.busniess.xminit.XmSdkInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 6: the XM SDK's init starts the device risk collector, which collects and can be stopped. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRiskInfoTest {

    @Test
    public void xmSdkStartCollectsDeviceInfoAndStopEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an installed app is signed: the collector hashes the signature
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("30820122")};
        // preInit2 is called before init2, the order this test keeps.
        XmSdkInitializer.preInit2(app);
        XmSdkInitializer.init2();
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper each round so posted
        // start-up work can run.
        for (int i = 0; i < 100 && !SecurityInfoManager.isRunning; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(SecurityInfoManager.isRunning);
        assertFalse(SecurityInfoManager.getSignature().isEmpty());
        assertFalse(SecurityInfoManager.getTotalMemorySize().isEmpty());

        SecurityInfoManager.stop();
        assertFalse(SecurityInfoManager.isRunning);
    }
}
