package com.jallazo.business.app.account.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A decoration item: the frame drawn round an avatar. Styles are image/animation URLs: staticStyle a picture, dynamicStyle an animation,
 * dynamicSvgaStyle an SVGA file.
 */
public class PropHeadFrame implements Serializable {

    private String id;
    private String name;
    private String staticStyle;
    private String dynamicStyle;
    private String dynamicSvgaStyle;
    private String subStyle1;
    private String gradient;
    private String text;
    private String mp4Style;
    private String personalityName;

    public static PropHeadFrame parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PropHeadFrame bean = new PropHeadFrame();
        bean.id = json.optString("id");
        bean.name = json.optString("name");
        bean.staticStyle = json.optString("staticStyle");
        bean.dynamicStyle = json.optString("dynamicStyle");
        bean.dynamicSvgaStyle = json.optString("dynamicSvgaStyle");
        bean.subStyle1 = json.optString("subStyle1");
        bean.gradient = json.optString("gradient");
        bean.text = json.optString("text");
        bean.mp4Style = json.optString("mp4Style");
        bean.personalityName = json.optString("personalityName");
        return bean;
    }

    public static PropHeadFrame parse(String json) {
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
    public static JSONObject getHeadFrameJson(PropHeadFrame bean) {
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
            json.put("mp4Style", bean.mp4Style);
            json.put("personalityName", bean.personalityName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The picture to show: the animation when there is one, else the static style. */
    public static String getHeadFrameUrl(PropHeadFrame bean) {
        if (bean == null) {
            return "";
        }
        return !TextUtils.isEmpty(bean.dynamicStyle) ? bean.dynamicStyle : (bean.staticStyle == null ? "" : bean.staticStyle);
    }

    public static String getHeadFrameUrl(JSONObject json) {
        return getHeadFrameUrl(parse(json));
    }

    public static String getHeadFrameUrl(String json) {
        return getHeadFrameUrl(parse(json));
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

    /** The MP4 form of the entrance animation. */
    public String getMp4Style() {
        return mp4Style;
    }

    public void setMp4Style(String mp4Style) {
        this.mp4Style = mp4Style;
    }

    /** The personality (ground) animation of the entrance. */
    public String getPersonalityName() {
        return personalityName;
    }

    public void setPersonalityName(String personalityName) {
        this.personalityName = personalityName;
    }
}
