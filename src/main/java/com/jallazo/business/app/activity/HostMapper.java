/*
 * Rewrites request URLs so that they use different hosts. A server-supplied mapping from old host
 * to new host takes priority. It is cached in AppPrefs and reloaded when the singleton is built.
 * While that mapping is empty, API URLs that contain a fixed legacy host are pointed at the
 * default host. H5 URLs always use their own fixed legacy-to-default table. fetchHostList
 * downloads the mapping, stores the raw response, parses it into overrideHosts, and reapplies
 * UrlConfig when the mapping is set or cleared.
 */
package com.jallazo.business.app.activity;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.config.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostMapper {
    private static HostMapper instance;
    /**
     * Keys are hosts as replaceByMapping extracts them (the text between the scheme and the first
     * slash, port included), and values are their replacements.
     */
    private final ConcurrentHashMap<String, String> overrideHosts = new ConcurrentHashMap<>();
    /**
     * Prevents overlapping fetches; only onResponse resets it.
     */
    private boolean requesting = false;

    private final String defaultHost = "main.example";
    private final String[] legacyHosts = new String[]{"legacy-one.example", "legacy-two.example"};
    private final String defaultH5Host = "h5.main.example";
    private final String[] legacyH5Hosts = new String[]{"m.legacy-one.example", "h5.legacy-two.example"};

    private HostMapper(){
        String json = AppPrefs.getString("key_server_interface_host_key_list", "");
        parseHostList(json);
    }

    public static synchronized HostMapper getInstance(){
        if (instance == null){
            instance = new HostMapper();
        }
        return instance;
    }

    public String mapHost(String url){
        // Once any mapping exists, the legacy table is bypassed entirely, even for URLs the
        // mapping doesn't cover.
        if (overrideHosts.size() > 0) {
            return replaceByMapping(url);
        } else if (url != null) {
            for (String host : legacyHosts) {
                if (url.contains(host)) {
                    return url.replaceFirst(host, defaultHost);
                }
            }
        }
        return url;
    }

    public String mapH5Host(String url){
        if (url != null) {
            for (String host : legacyH5Hosts) {
                if (url.contains(host)) {
                    return url.replaceFirst(host, defaultH5Host);
                }
            }
        }
        return url;
    }

    public void fetchHostList(){
        if (requesting){
            return;
        }
        requesting = true;
        String url = ApiUrls.BASE + "/index/get_list/get_list";
        Map<String, Object> params = new HashMap<>();
        HttpClient.get(url, params, new HttpCallback() {
            @Override
            public void onResponse(String resultJson) {
                requesting = false;
                try {
                    if (!TextUtils.isEmpty(resultJson)) {
                        JSONObject object = new JSONObject(resultJson);
                        if (object.length() > 0) {
                            // The raw response is stored before parsing, so the next start
                            // reparses exactly this text, even when it has no usable "data".
                            AppPrefs.putString("key_server_interface_host_key_list", resultJson);
                            if (parseHostList(resultJson)){
                                UrlConfig.apply(AppContext.getContext(), AppContext.isDebug());
                            }else if (overrideHosts.size() > 0){
                                overrideHosts.clear();
                                UrlConfig.apply(AppContext.getContext(), AppContext.isDebug());
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies each key of the "data" object with its string value, so
     * {"data":{"a.example":"b.example"}} maps a.example to b.example. Returns false for empty
     * text, malformed JSON, or a missing or empty "data" object, and leaves the mapping untouched
     * in those cases.
     */
    public boolean parseHostList(String resultJson){
        try {
            if (!StringUtils.isEmpty(resultJson)) {
                JSONObject root = new JSONObject(resultJson);
                JSONObject dataPart = root.optJSONObject("data");
                if (dataPart != null && dataPart.length() > 0) {
                    JSONArray keyArray = dataPart.names();
                    Map<String, String> map = new HashMap<>();
                    for (int i = 0; i < keyArray.length(); i++) {
                        String key = keyArray.getString(i);
                        map.put(key, dataPart.optString(key));
                    }
                    overrideHosts.putAll(map);
                    // putAll followed by retainAll, instead of clear, means that concurrent
                    // readers never see an empty map partway through a refresh.
                    overrideHosts.keySet().retainAll(map.keySet());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String replaceByMapping(String oldHostUrl){
        try {
            if (overrideHosts.size() > 0) {
                if (!TextUtils.isEmpty(oldHostUrl)) {
                    Matcher matcher = Pattern.compile("(http|https)://([^\\s]+?)/").matcher(oldHostUrl);
                    if (matcher.find()) {
                        String host = matcher.group(matcher.groupCount());
                        if (overrideHosts.containsKey(host)) {
                            String newHost = overrideHosts.get(host);
                            oldHostUrl = oldHostUrl.replaceFirst(host, newHost);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return oldHostUrl;
    }

    /**
     * Collects the replacement hosts (values), not the keys, in the map's iteration order.
     */
    public List<String> getMappedHosts(){
        List<String> hosts = new ArrayList<>();
        for (String key : overrideHosts.keySet()){
            String host = overrideHosts.get(key);
            hosts.add(host);
        }
        return hosts;
    }
}
