package com.jallazo.busniess.gift;

import static org.junit.Assert.assertTrue;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.gift.message.ResourceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Gift resource sync: the effect files the server's CDN list names are fetched into the app's files. */
@RunWith(RobolectricTestRunner.class)
public class GiftResourceSyncTest {

    @Test
    public void theMainScreensSyncFetchesTheListedEffectFiles() throws Exception {
        String name = "fx-" + System.nanoTime();
        StandIn.post("/api/gift_resource_add", "url=http://127.0.0.1:18080/h5/" + name + ".svga");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "EffectsResource");
        // what the main and room screens call when they open
        ResourceCache.refreshCdnIfStale();
        assertTrue(Flow.waitUntil(() -> {
            String[] files = dir.list();
            if (files == null) return false;
            for (String f : files) if (f.endsWith(".svga") && new File(dir, f).length() > 0) return true;
            return false;
        }, 15000));
    }
}
