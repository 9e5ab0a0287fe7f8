/*
 * Checks the long link that MainActivity starts after sign-in. The first test waits for it to
 * authenticate, then posts a stub push for this user and expects it on the app EventBus as an
 * AppEvent of type 210 carrying the push's JSON. The second test runs start, release, start on the
 * shared LongLinkManager singleton and expects the link to authenticate again. Authentication
 * happens some time after MainActivity opens, so checkLink is polled for up to 15 seconds rather
 * than read once.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.b.a.longlink.LongLinkManager;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** MainActivity starts the long link; it authenticates, and a server push becomes an app event. */
@RunWith(RobolectricTestRunner.class)
public class LongLinkTest {

    @Test
    public void authenticatesAndTurnsPushIntoEvent() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-long-link");
        Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        assertTrue("long link authenticated", Flow.waitUntil(() -> LongLinkManager.getInstance().checkLink(), 15000));

        List<AppEvent> seen = new ArrayList<>();
        // The observer is added before the push is posted so the event cannot arrive unseen. Only
        // type 210 is kept, so other app events do not count.
        EventBus.getInstance().addObserver((o, arg) -> {
            if (((AppEvent) arg).getType() == 210) seen.add((AppEvent) arg);
        });
        // The data JSON is URL-encoded because it travels inside a form body; its propsId p7 is
        // what the event must carry.
        Flow.post("/stub/push", "toAccid=" + UserSession.getAccid() + "&imBizType=FAMILY_PROPS_CHANGE&data="
                + java.net.URLEncoder.encode("{\"propsId\":\"p7\"}", "UTF-8"));
        assertTrue("event 210 posted", Flow.waitUntil(() -> !seen.isEmpty(), 8000));
        // The event's data arrives as a JSONObject holding the push's fields.
        assertEquals("p7", ((org.json.JSONObject) seen.get(0).getData()).optString("propsId"));
    }

    /** MainActivity closed while the link's address is still being fetched, then opened again: the link comes back. */
    @Test
    public void linkComesBackWhenStartedAgainAfterReleaseDuringFetch() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-long-link-again");
        Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        assertTrue("long link authenticated", Flow.waitUntil(() -> LongLinkManager.getInstance().checkLink(), 15000));

        LongLinkManager.getInstance().start();   // fetches the address again
        LongLinkManager.getInstance().release(); // MainActivity.onDestroy while that fetch is out
        LongLinkManager.getInstance().start();   // the next MainActivity.onCreate
        // Polls the same way as the first wait, now after the release that came mid-fetch.
        assertTrue("long link authenticated again", Flow.waitUntil(() -> LongLinkManager.getInstance().checkLink(), 15000));
    }
}
