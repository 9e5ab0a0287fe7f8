/*
 * Data holder for one user card in the game circle lists: identity, nickname, head image, sex,
 * age, room id, played games and an analytics entry. The outer class has getters and setters and
 * no logic. The nested GameIcons class has getters only, so nothing shown here sets its name or
 * icon.
 */
package com.jallazo.busniess.gamecircle.bean;

import com.jallazo.busniess.screenlog.LogBaseEntity;
import java.util.List;

/**
 * One user card of the game circle lists: who, in which room, the games they play, and the list's analytics entry.
 */
public class GameCircleDataBean {

    private String id;
    private String accid;
    private String nickName;
    private String headImage;
    /**
     * Sex and age are kept as the strings received, with no parsing here, and may be null until
     * set.
     */
    private String sex;
    private String age;
    private String roomId;
    /**
     * May be null. The getter returns the stored list itself, not a copy.
     */
    private List<GameIcons> gameIcons;
    /**
     * Carried with the card, so the code that shows a card has its log entry without a separate
     * lookup.
     */
    private LogBaseEntity logBaseEntity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public List<GameIcons> getGameIcons() {
        return gameIcons;
    }

    public void setGameIcons(List<GameIcons> gameIcons) {
        this.gameIcons = gameIcons;
    }

    public LogBaseEntity getLogBaseEntity() {
        return logBaseEntity;
    }

    public void setLogBaseEntity(LogBaseEntity logBaseEntity) {
        this.logBaseEntity = logBaseEntity;
    }

    /** A game the user plays, shown as a small icon. */
    public static class GameIcons {
        /**
         * No setters or constructor take these fields, so they stay null unless written without
         * going through the shown methods.
         */
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
