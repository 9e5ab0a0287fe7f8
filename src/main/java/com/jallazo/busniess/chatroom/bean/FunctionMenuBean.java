/*
 * One entry of a room function menu: an int type matched against the constants below, a display
 * name, an int id for the top icon, and a selected flag. The type constants are eighteen distinct
 * values covering 1 to 18, so each entry can be told apart by type alone.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

//房间功能菜单
public class FunctionMenuBean implements Serializable {

    public final static int CP_THREE = 1;

    public final static int CP_FIVE = 2;

    //K歌
    public final static int KTV_TYPE = 10;

    //清座
    public final static int CLEAR_SEAT_TYPE = 11;

    //礼物开关
    public final static int GIFT_SWITCH_TYPE = 12;

    //座驾开关
    public final static int CAR_SWITCH_TYPE = 13;

    public final static int BLACK_FLEET_TYPE = 14;

    //房间密码
    public final static int FIVE_ROOM_PASSWORD_TYPE = 5;

    //禁言管理
    public final static int FORBIDDEN_MANAGE_TYPE = 3;

    //房间背景
    public final static int MENU_ROOM_BG = 6;

    public final static int FIVE_NINE_TYPE = 4;

    public final static int MENU_CP_SMALL_DARK_BG = 7;

    public final static int MENU_AUDIO_PK_LOCK = 8;

    /**
     * 分享
     */
    public final static int MENU_AUDIO_SHARE = 9;

    /**
     * BOSS房
     */
    public final static int BOSS_TYPE = 15;
    public static final int BOSS_DOW_DI_ZHU = 16;

    /**
     * K歌抢唱
     */
    public final static int KTV_GRAB_SONG = 17;

    /**
     * 小游戏
     */
    public final static int GAME_MODEL = 18;


    private int type;
    private String name;
    /**
     * Left at 0 until setTopDrawable is called.
     */
    private int topDrawable;
    /**
     * Defaults to false; isSelected and setSelected follow the boolean bean pattern, so
     * property-based tools see a property named selected.
     */
    private boolean isSelected;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTopDrawable() {
        return topDrawable;
    }

    public void setTopDrawable(int topDrawable) {
        this.topDrawable = topDrawable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
