/*
 * Parses a name-pendant item from a JSONObject or a string, writes it back to JSON and gives the
 * URL to show, each by delegating to the PropItem helpers.
 */
package com.jallazo.business.app.account.bean;

import org.json.JSONObject;

/** A decoration item: the pendant beside the name. */
public class PropNamePendant extends PropItem {

    public static PropNamePendant parse(JSONObject json) {
        return read(json, new PropNamePendant());
    }

    public static PropNamePendant parse(String json) {
        return parse(object(json));
    }

    public static JSONObject getPropNamePendantJson(PropNamePendant bean) {
        return write(bean);
    }

    public static String getPropNamePendantUrl(PropNamePendant bean) {
        return url(bean);
    }

    /**
     * A null JSONObject parses to null, so the URL is then the empty string.
     */
    public static String getPropNamePendantUrl(JSONObject json) {
        return url(parse(json));
    }

    public static String getPropNamePendantUrl(String json) {
        return url(parse(json));
    }
}
