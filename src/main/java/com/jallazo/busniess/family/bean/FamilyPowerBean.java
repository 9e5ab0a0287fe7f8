package com.jallazo.busniess.family.bean;

/**
 * One power (permission) a manager can grant a member: code, name and description.
 */
public class FamilyPowerBean {

    private String code;
    private String name;
    private String powerDsc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPowerDsc() {
        return powerDsc;
    }

    public void setPowerDsc(String powerDsc) {
        this.powerDsc = powerDsc;
    }
}
