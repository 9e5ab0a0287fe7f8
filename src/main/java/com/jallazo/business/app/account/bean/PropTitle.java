/*
 * Parses a title item, writes it back to JSON and gives its URL through the PropItem helpers, and
 * adds one reader for the title's text.
 */
package com.jallazo.business.app.account.bean;

import org.json.JSONObject;

/** A decoration item: a title badge (also the punishment title). */
public class PropTitle extends PropItem {

    public static PropTitle parse(JSONObject json) {
        return read(json, new PropTitle());
    }

    public static PropTitle parse(String json) {
        return parse(object(json));
    }

    public static JSONObject getPropTitleJson(PropTitle bean) {
        return write(bean);
    }

    public static String getPropTitleUrl(PropTitle bean) {
        return url(bean);
    }

    public static String getPropTitleUrl(JSONObject json) {
        return url(parse(json));
    }

    public static String getPropTitleUrl(String json) {
        return url(parse(json));
    }

    /** The words of a title item. */
    public static String getPropTitleText(JSONObject json) {
        PropTitle bean = parse(json);
        // Yields "" rather than null, both for a null JSONObject and for a bean whose text is
        // null.
        return bean == null || bean.text == null ? "" : bean.text;
    }
}
