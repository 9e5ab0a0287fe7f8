package com.jallazo.busniess.family.bean;

/**
 * One tile of the family details function grid (level, shop, ...): name, icon and the family it opens.
 */
public class FamilyFunctionBean {

    private String familyId;
    private String name;
    private int resId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
