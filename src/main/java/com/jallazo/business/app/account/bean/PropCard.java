package com.jallazo.business.app.account.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A decoration item: a profile card or room-title style. Styles are image/animation URLs: staticStyle a picture, dynamicStyle an animation,
 * dynamicSvgaStyle an SVGA file.
 */
public class PropCard implements Serializable {

    private String id;
    private String name;
    private String staticStyle;
    private String dynamicStyle;
    private String dynamicSvgaStyle;
    private String subStyle1;
    private String gradient;
    private String text;

    public static PropCard parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PropCard bean = new PropCard();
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

    public static PropCard parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return parse(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** The JSON form that parse reads back; null for no bean. */
    public static JSONObject getPropCardJson(PropCard bean) {
        if (bean == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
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
    public static String getPropCardUrl(PropCard bean) {
        if (bean == null) {
            return "";
        }
        return !TextUtils.isEmpty(bean.dynamicStyle) ? bean.dynamicStyle : (bean.staticStyle == null ? "" : bean.staticStyle);
    }

    public static String getPropCardUrl(JSONObject json) {
        return getPropCardUrl(parse(json));
    }

    public static String getPropCardUrl(String json) {
        return getPropCardUrl(parse(json));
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

    public void setStaticStyle(String staticStyle) {
        this.staticStyle = staticStyle;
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

    public void setDynamicSvgaStyle(String dynamicSvgaStyle) {
        this.dynamicSvgaStyle = dynamicSvgaStyle;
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

    public void setGradient(String gradient) {
        this.gradient = gradient;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
