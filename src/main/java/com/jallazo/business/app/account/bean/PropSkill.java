/*
 * Parses a skill-badge item from a JSONObject or a string, writes it back to JSON and gives its
 * URL, each by delegating to the PropItem helpers.
 */
package com.jallazo.business.app.account.bean;

import org.json.JSONObject;

/** A decoration item: the skill badge. */
public class PropSkill extends PropItem {

    public static PropSkill parse(JSONObject json) {
        return read(json, new PropSkill());
    }

    public static PropSkill parse(String json) {
        return parse(object(json));
    }

    public static JSONObject getPropSkillJson(PropSkill bean) {
        return write(bean);
    }

    public static String getPropSkillUrl(PropSkill bean) {
        return url(bean);
    }

    public static String getPropSkillUrl(JSONObject json) {
        return url(parse(json));
    }

    /**
     * Unparseable text becomes a null bean, so the URL comes back as "".
     */
    public static String getPropSkillUrl(String json) {
        return url(parse(json));
    }
}
