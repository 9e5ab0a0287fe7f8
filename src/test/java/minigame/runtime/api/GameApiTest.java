package minigame.runtime.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 10 job 7: a mini-game's wx-style API calls reach the for_/do_/api handlers and are answered. */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {

    @Test
    public void toastShowsPaymentIsRefusedUnknownFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSession session = new GameSession(activity);
        final List<String> results = new ArrayList<>();
        session.callback = (api, id, status, result) -> results.add(api + ":" + id + ":" + status + ":" + result);

        assertTrue(session.invoke("showToast", new JSONObject().put("title", "hi"), "1"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals("showToast:1:success:null", results.get(0));

        session.invoke("requestMidasPayment", new JSONObject().put("mode", "game").put("offerId", "o")
                .put("currencyType", "CNY"), "2");
        assertTrue(results.get(1).startsWith("requestMidasPayment:2:fail:"));
        assertTrue(results.get(1).contains("not impl"));

        // a required param missing is a fail, an API nobody serves too
        session.invoke("showModal", new JSONObject(), "3");
        assertTrue(results.get(2).startsWith("showModal:3:fail"));
        assertFalse(session.invoke("openCustomerServiceConversation", new JSONObject(), "4"));
        assertTrue(results.get(3).startsWith("openCustomerServiceConversation:4:fail"));
    }
}
