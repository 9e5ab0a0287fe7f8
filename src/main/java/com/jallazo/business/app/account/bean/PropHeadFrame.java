package com.jallazo.business.app.account.bean;

import org.json.JSONObject;

/** A decoration item: the frame drawn round an avatar. */
public class PropHeadFrame extends PropItem {

    private String mp4Style;
    private String personalityName;

    public static PropHeadFrame parse(JSONObject json) {
        PropHeadFrame bean = read(json, new PropHeadFrame());
        if (bean != null) {
            bean.mp4Style = json.optString("mp4Style");
            bean.personalityName = json.optString("personalityName");
        }
        return bean;
    }

    public static PropHeadFrame parse(String json) {
        return parse(object(json));
    }

    public static String getHeadFrameUrl(PropHeadFrame bean) {
        return url(bean);
    }

    public static String getHeadFrameUrl(JSONObject json) {
        return url(parse(json));
    }

    public static String getHeadFrameUrl(String json) {
        return url(parse(json));
    }

    /** The MP4 form of the entrance animation. */
    public String getMp4Style() {
        return mp4Style;
    }

    /** The personality (ground) animation of the entrance. */
    public String getPersonalityName() {
        return personalityName;
    }
}
