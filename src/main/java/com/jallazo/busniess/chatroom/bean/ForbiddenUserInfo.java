/*
 * Holds one user on a forbidden list as plain state: accid, head image, nickname, age and sex,
 * each behind a getter and setter with no checks.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class ForbiddenUserInfo implements Serializable {

    private String accid;
    private String headImage;
    private String nickName;
    /**
     * age and sex are strings, so nothing here checks their format or range.
     */
    private String age;
    private String sex;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
