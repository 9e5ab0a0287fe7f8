/*
 * Shared fields of every decoration item, plus the package-private helpers that the subclasses
 * wrap: object parses a string, read fills a fresh bean, write turns a bean back into JSON, and
 * url picks the picture. A bad string passes through object and read as null, and url turns a null
 * bean into an empty string.
 */
package com.jallazo.business.app.account.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What every decoration item holds. Styles are image/animation URLs: staticStyle a picture, dynamicStyle an animation,
 * dynamicSvgaStyle an SVGA file.
 */
public class PropItem implements Serializable {

    /**
     * Package-private so the helpers and the same-package subclasses set these fields directly.
     */
    String id;
    String name;
    String staticStyle;
    String dynamicStyle;
    String dynamicSvgaStyle;
    String subStyle1;
    String gradient;
    String text;

    /**
     * Each subclass passes its own new bean and gets that type back. optString gives "" for a
     * missing key, so a non-null json never leaves a field null.
     */
    static <T extends PropItem> T read(JSONObject json, T bean) {
        if (json == null) {
            return null;
        }
        bean.id = json.optString("id");
        bean.name = json.optString("name");
        bean.staticStyle = json.optString("staticStyle");
        bean.dynamicStyle = json.optString("dynamicStyle");
        bean.dynamicSvgaStyle = json.optString("dynamicSvgaStyle");
        bean.subStyle1 = json.optString("subStyle1");
        bean.gradient = json.optString("gradient");
        bean.text = json.optString("text");
        return bean;
    }

    static JSONObject object(String json) {
        // Null or empty text returns null without attempting a parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            // Any parse error is swallowed here; the resulting null makes read return a null bean.
            return null;
        }
    }

    /** The JSON form that read takes back; null for no bean. */
    static JSONObject write(PropItem bean) {
        if (bean == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a bean with null fields writes
            // fewer keys, and read turns each missing key back into "".
            json.put("id", bean.id);
            json.put("name", bean.name);
            json.put("staticStyle", bean.staticStyle);
            json.put("dynamicStyle", bean.dynamicStyle);
            json.put("dynamicSvgaStyle", bean.dynamicSvgaStyle);
            json.put("subStyle1", bean.subStyle1);
            json.put("gradient", bean.gradient);
            json.put("text", bean.text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The picture to show: the animation when there is one, else the static style. */
    static String url(PropItem bean) {
        if (bean == null) {
            return "";
        }
        // Example: dynamicStyle "" with staticStyle "a.png" gives "a.png"; both null gives "".
        return !TextUtils.isEmpty(bean.dynamicStyle) ? bean.dynamicStyle : (bean.staticStyle == null ? "" : bean.staticStyle);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStaticStyle() {
        return staticStyle;
    }

    public String getDynamicStyle() {
        return dynamicStyle;
    }

    public void setDynamicStyle(String dynamicStyle) {
        this.dynamicStyle = dynamicStyle;
    }

    public String getDynamicSvgaStyle() {
        return dynamicSvgaStyle;
    }

    public String getSubStyle1() {
        return subStyle1;
    }

    public void setSubStyle1(String subStyle1) {
        this.subStyle1 = subStyle1;
    }

    /** The text colour of the item ("#RRGGBB"). */
    public String getGradient() {
        return gradient;
    }
}
