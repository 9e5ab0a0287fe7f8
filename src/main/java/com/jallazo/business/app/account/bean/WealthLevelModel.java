/*
 * Plain serializable holder of a wealth level: the level, its icon, the current experience and the
 * experience needed for the next level.
 */
package com.jallazo.business.app.account.bean;

import java.io.Serializable;

public class WealthLevelModel implements Serializable {

    private String level;
    private String icon;
    /**
     * Experience values are text, so compare them only after parsing; as strings, "9" sorts after
     * "10".
     */
    private String exp;
    private String nextLevelExp;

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

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getNextLevelExp() {
        return nextLevelExp;
    }

    public void setNextLevelExp(String nextLevelExp) {
        this.nextLevelExp = nextLevelExp;
    }

}
