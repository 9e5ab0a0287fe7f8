/*
 * Polls the queue configuration endpoint through a single shared instance. It posts the account,
 * version, position and login flag. The response is parsed with `ConfigParser`, the returned
 * `polling_interval` is applied through `setInterval`, and the raw text is kept in `lastResponse`.
 * The interval is persisted under `queue_request_interval`.
 */
package com.jallazo.busniess.polling;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpRequest;
import com.jallazo.busniess.polling.bean.PollingConfigInfo;
import com.jallazo.busniess.polling.parser.ConfigParser;

import java.util.HashMap;
import java.util.Map;

public class QueuePolling extends PollingTask {

    /**
     * Holds the last non-empty response body. It starts as an empty string, never null.
     */
    public static String lastResponse = "";
    private static volatile QueuePolling instance;

    /**
     * Double-checked locking: the `volatile` field lets the unlocked first check see a fully built
     * instance.
     */
    public static QueuePolling getInstance() {
        if (instance == null) {
            synchronized (QueuePolling.class) {
                if (instance == null) {
                    instance = new QueuePolling();
                }
            }
        }
        return instance;
    }

    private QueuePolling() {
        super();
    }

    @Override
    protected HttpRequest buildRequest() {
        // A logged-out user is sent as the literal string "null" with `haslogin` "0".
        String accid = "null";
        String login = "0";
        if (UserSession.isLoggedIn()) {
            accid = UserSession.getAccid();
            login = "1";
        }

        Map<String, String> params = new HashMap<>();
        params.put("ttaccid", accid);
        params.put("version", UserSession.getVersion());
        params.put("position", UserSession.getPosition());
        params.put("haslogin", login);

        return new HttpRequest.Builder()
                .url(ApiUrls.QUEUE_POLLING_URL)
                .params(params)
                .post()
                .tag("e_j")
                .build();
    }

    @Override
    protected void onResponse(String result) {
        // Parsing also writes every feature switch to the stores as a side effect, before the
        // interval is applied.
        PollingConfigInfo info = parseConfig(result);
        applyConfig(info);
        if (!TextUtils.isEmpty(result)) {
            lastResponse = result;
        }
    }

    private PollingConfigInfo parseConfig(String result) {
        ConfigParser parser = new ConfigParser();
        return parser.parse(result);
    }

    private void applyConfig(PollingConfigInfo config) {
        // A missing or non-numeric `polling_interval` parses to 0, which `setInterval` ignores
        // because it is below 300.
        if (config == null) {
            return;
        }
        setInterval(config.getPolling_interval());
    }

    @Override
    protected String getSettingKey() {
        return "queue_request_interval";
    }
}
