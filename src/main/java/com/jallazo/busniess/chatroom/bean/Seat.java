/*
 * Models one microphone seat in a chat room: its id, number, type, room and channel, mute state,
 * optional occupant and CP partner, decorative props and KTV fields. parser builds a Seat from a
 * server JSON object. It creates a SeatUser only when the accid key is non-empty, and a CpUserInfo
 * only when cpInfo carries a non-empty accid; otherwise user or oppositeUser stays null. The is*
 * helpers classify the seat by comparing type, and in one case mikeNo, against the MIKE_TYPE_
 * constants, while isCloseSpeak checks closedSpeak against CLOSED_SPEAK.
 */
package com.jallazo.busniess.chatroom.bean;

import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.business.app.account.bean.PropSoundWave;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Seat implements Serializable {

    //闭麦
    public static final int CLOSED_SPEAK = 0;
    //开麦
    public static final int OPEN_SPEAK = 1;

    //麦位类型
    public static final int MIKE_TYPE_NORMAL = 1;
    public static final int MIKE_TYPE_COMPERE = 2;
    public static final int MIKE_TYPE_LEADER = 3;

    public static final int MIKE_TYPE_GROOM = 4;
    public static final int MIKE_TYPE_BRIDE = 5;
    public static final int MIKE_TYPE_GROOMSMAN = 6;
    public static final int MIKE_TYPE_BRIDESMAID = 7;

    public static final int MIKE_TYPE_WEDDING_COMPERE = 8;

    /**
     * 嘉宾
     */
    public static final int MIKE_TYPE_GUEST = 9;

    /**
     *  用户座位状态（麦序表）:
     *  1.唱歌中
     *	2.准备中
     *	4.暂离
     */

    public static final String SONG_STATUS_SINGING = "1";
    public static final String SONG_STATUS_PREPARE = "2";

    public static final String SONG_STATUS_PAUSE = "4";

    private String id;
    //闭麦 0 开麦 1
    private int closedSpeak;
    //麦位序号
    private int mikeNo;
    private String roomId;
    private String sexLimitType;
    //麦位类型
    private int type;
    private String channelId;
    //用户
    private SeatUser user;
    private boolean isChecked;
    //CP对方
    private CpUserInfo oppositeUser;

    //麦位上可能设置不同头像框
    private PropHeadFrame propHeadFrame;
    /**
     * KTV 魅力值
     */
    private String ktvLoveValue;

    /**
     * 清纯妹妹
     */
    private boolean cuteSister;

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public boolean isCuteSister() {
        return cuteSister;
    }

    public void setCuteSister(boolean cuteSister) {
        this.cuteSister = cuteSister;
    }

    /**
     * True for either compere type and also for seat number 1 whatever its type. For example, type
     * 1 (normal) with mikeNo 1 gives true, so isNormal and isCompere can both be true for the same
     * seat.
     */
    public boolean isCompere() {
        return (type == MIKE_TYPE_COMPERE || mikeNo == 1 || isWeddingCompere());
    }

    public boolean isLeader() {
        return type == MIKE_TYPE_LEADER;
    }

    public boolean isNormal() {
        return type == MIKE_TYPE_NORMAL;
    }

    public boolean isGroom() {
        return type == MIKE_TYPE_GROOM;
    }

    public boolean isBride() {
        return type == MIKE_TYPE_BRIDE;
    }

    public boolean isGuest() {
        return type == MIKE_TYPE_GUEST;
    }

    public boolean isGroomsman() {
        return type == MIKE_TYPE_GROOMSMAN;
    }

    public boolean isBridesmaid() {
        return type == MIKE_TYPE_BRIDESMAID;
    }

    public boolean isWeddingCompere() {
        return type == MIKE_TYPE_WEDDING_COMPERE;
    }



    public SeatUser getUser() {
        return user;
    }

    public void setUser(SeatUser user) {
        this.user = user;
    }

    public CpUserInfo getOppositeUser() {
        return oppositeUser;
    }

    public void setOppositeUser(CpUserInfo oppositeUser) {
        this.oppositeUser = oppositeUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMikeNo() {
        return mikeNo;
    }

    public void setMikeNo(int mikeNo) {
        this.mikeNo = mikeNo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSexLimitType() {
        return sexLimitType;
    }

    public void setSexLimitType(String sexLimitType) {
        this.sexLimitType = sexLimitType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getClosedSpeak() {
        return closedSpeak;
    }

    public void setClosedSpeak(int closedSpeak) {
        this.closedSpeak = closedSpeak;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * closedSpeak is read from the mikeVoice key, and optInt yields 0 when that key is missing, so
     * a seat parsed without mikeVoice reports closed.
     */
    public boolean isCloseSpeak() {
        return closedSpeak == CLOSED_SPEAK;
    }

    public String getSongStatus() {
        return songStatus;
    }

    public void setSongStatus(String songStatus) {
        this.songStatus = songStatus;
    }

    /**
     * Set by parser from the ktvSingStatus key, and an empty string when that key is absent; the
     * SONG_STATUS_ constants name the expected values.
     */
    private String songStatus;

    public PropSkill getPropSkill() {
        return propSkill;
    }

    public void setPropSkill(PropSkill propSkill) {
        this.propSkill = propSkill;
    }

    private PropSkill propSkill;

    /**
     * json must not be null. Keys that are missing fall back to the opt* defaults of empty string,
     * 0 or false, except ktvLoveValue, which defaults to "0", and seatStatus, which defaults to
     * null.
     */
    public static Seat parser(JSONObject json) {
        Seat seat = new Seat();
        seat.setId(json.optString("id"));
        seat.setMikeNo(json.optInt("mikeNo"));
        seat.setRoomId(json.optString("roomId"));
        seat.setSexLimitType(json.optString("sexLimitType"));
        seat.setType(json.optInt("type"));
        seat.setChannelId(json.optString("channelId"));
        seat.setClosedSpeak(json.optInt("mikeVoice"));
        //KTV 字段
        seat.setKtvLoveValue(json.optString("ktvLoveValue", "0"));
        seat.setSeatStatus(json.optString("seatStatus", null));
        // cpInfo is optional. An absent object, or one whose accid is empty, leaves oppositeUser
        // null, and liveRoomStyle is set only when cpPersonality is present.
        JSONObject cpInfo = json.optJSONObject("cpInfo");

        if (cpInfo != null) {
            String accid = cpInfo.optString("accid");
            if (!StringUtils.isEmpty(accid)) {
                CpUserInfo userInfo = new CpUserInfo();
                userInfo.setAccid(accid);
                userInfo.setHeadImg(cpInfo.optString("headImage"));
                userInfo.setLevel(cpInfo.optString("level"));
                userInfo.setLevelType(cpInfo.optInt("levelType"));
                userInfo.setShowRoomCpIcon(cpInfo.optInt("showRoomCpIcon"));
                JSONObject cpPersonality = cpInfo.optJSONObject("cpPersonality");
                if (cpPersonality != null) {
                    userInfo.setLiveRoomStyle(cpPersonality.optString("liveRoomStyle"));
                }
                seat.setOppositeUser(userInfo);
            }
        }
        seat.setCuteSister(json.optBoolean("cuteSister"));
        // An empty accid means the seat is unoccupied, and user is set to null explicitly.
        // Otherwise a SeatUser is filled from top-level keys of the same object, not from a nested
        // user object.
        String accid = json.optString("accid");
        if (StringUtils.isEmpty(accid)) {
            seat.setUser(null);
        } else {
            SeatUser seatUser = new SeatUser();
            seatUser.setAccid(accid);
            seatUser.setInviteCode(json.optString("inviteCode"));
            seatUser.setNickName(json.optString("nickName"));
            seatUser.setHeadImg(json.optString("headImg"));
            seatUser.setUserRole(json.optString("userRole"));
            seatUser.setAge(json.optString("age"));
            seatUser.setSex(json.optString("sex"));
            // propSoundWave goes onto the SeatUser, while propHeadFrame goes onto the Seat itself.
            JSONObject jSound = json.optJSONObject("propSoundWave");
            if (jSound != null) {
                PropSoundWave av = PropSoundWave.parse(jSound);
                seatUser.setPropSoundWave(av);
            }
            JSONObject jFrame = json.optJSONObject("propHeadFrame");
            if (jFrame != null) {
                PropHeadFrame av = PropHeadFrame.parse(jFrame);
                seat.setPropHeadFrame(av);
            }
            seat.setUser(seatUser);
        }


        // propHeadFrame is also read here, outside the occupancy branch, so an empty seat can
        // still carry a head frame; for an occupied seat it is parsed again and the result
        // replaces the one set above.
        JSONObject jFrame = json.optJSONObject("propHeadFrame");
        if (jFrame != null) {
            PropHeadFrame av = PropHeadFrame.parse(jFrame);
            seat.setPropHeadFrame(av);
        }

        // propSkill likewise attaches to the seat whether or not it has a user.
        JSONObject jSkill = json.optJSONObject("propSkill");
        if (jSkill != null) {
            PropSkill skill = PropSkill.parse(jSkill);
            seat.setPropSkill(skill);
        }

        seat.setSongStatus(json.optString("ktvSingStatus"));

        return seat;
    }

    public String getKtvLoveValue() {
        return ktvLoveValue;
    }

    public void setKtvLoveValue(String ktvLoveValue) {
        this.ktvLoveValue = ktvLoveValue;
    }

    public String getSeatStatus() {
        return seatStatus;
    }

    public void setSeatStatus(String seatStatus) {
        this.seatStatus = seatStatus;
    }

    /**
     * Stays null when the seatStatus key is absent, because parser passes null as the fallback;
     * most other string fields receive an empty string instead.
     */
    private String seatStatus;
}
