/*
 * Robolectric tests of HttpClient's get and post against a server on the local port. Replies are
 * collected by polling while the main looper runs. One test posts a note and finds it in the
 * listing; the other expects an empty string from a refused connection.
 */
package com.jallazo.business.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.ApiUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** The app's HTTP layer against the stand-in server (started by .ci/run): replies reach the main thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private static String call(boolean post, String url, Map<String, Object> params) throws InterruptedException {
        // A one-slot array lets the anonymous callback hand its reply out; null means no reply
        // yet.
        final String[] reply = new String[1];
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResponse(String resultJson) {
                reply[0] = resultJson;
            }
        };
        if (post) HttpClient.post(url, params, callback);
        else HttpClient.get(url, params, callback);
        // At most 500 rounds of 20 ms, about 10 seconds, each running the main looper so that a
        // reply posted there is delivered; stops at the first non-null reply.
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Null if nothing arrived within the wait.
        return reply[0];
    }

    @Test
    public void whatIsPostedIsListedBack() throws Exception {
        Map<String, Object> note = new HashMap<>();
        note.put("text", "first note");
        JSONObject added = new JSONObject(call(true, ApiUrls.BASE + "/api/lead_note_add", note));
        // The code field is compared as the string "200".
        assertEquals("200", added.getString("code"));

        JSONObject listed = new JSONObject(call(true, ApiUrls.BASE + "/api/lead_note_list", new HashMap<String, Object>()));
        assertTrue(listed.getJSONObject("data").getJSONArray("list").toString().contains("first note"));
    }

    @Test
    public void aRequestThatCannotConnectDeliversAnEmptyReply() throws Exception {
        // Nothing listens on port 1, so the connection fails; the callback must still fire, with
        // "" rather than null.
        assertEquals("", call(false, "http://127.0.0.1:1/api/none", null));
    }
}
