/*
 * Parses a seat sound-wave item from a JSONObject or a string and gives its URL, all through the
 * PropItem helpers; it offers no JSON writer.
 */
package com.jallazo.business.app.account.bean;

import org.json.JSONObject;

/** A decoration item: the speaking wave round a seat. */
public class PropSoundWave extends PropItem {

    public static PropSoundWave parse(JSONObject json) {
        return read(json, new PropSoundWave());
    }

    public static PropSoundWave parse(String json) {
        return parse(object(json));
    }

    public static String getPropSoundWaveUrl(PropSoundWave bean) {
        return url(bean);
    }

    public static String getPropSoundWaveUrl(JSONObject json) {
        return url(parse(json));
    }

    /**
     * Bad or empty text ends as an empty URL, not null.
     */
    public static String getPropSoundWaveUrl(String json) {
        return url(parse(json));
    }
}
