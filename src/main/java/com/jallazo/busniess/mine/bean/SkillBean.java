/*
 * A Serializable holder for one skill entry.
 */
package com.jallazo.busniess.mine.bean;


import java.io.Serializable;
import java.util.List;

/**
 * One skill of the user (SKILL_LIST "skill_info"): its name and level.
 */
public class SkillBean implements Serializable {
    private String skillId;
    private String skillName;
    /**
     * The level is a String. Any ordering or numeric comparison needs parsing first.
     */
    private String level;
    private String icon;

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
