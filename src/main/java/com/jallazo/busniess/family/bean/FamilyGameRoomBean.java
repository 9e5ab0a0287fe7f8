/*
 * Serializable room entry holding an id, name, cover, the isPk flag, a GameBaseInfo, a KtvInfoVo
 * and a list of MikeUserList entries. Getters return fields as stored, and setters keep the
 * references passed in. The two nested types are plain holders too: one pairs an order count with
 * a KtvSongInfo, and the other pairs an accid with a head image string.
 */
package com.jallazo.busniess.family.bean;

import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.main.bean.GameBaseInfo;

import java.io.Serializable;
import java.util.List;

public class FamilyGameRoomBean implements Serializable {

    /**
     * The field is named isPk but its accessors are isPk() and setPk(), so mapping by field name
     * sees isPk while bean-property mapping sees pk.
     */
    private boolean isPk;

    private KtvInfoVo ktvInfoVo;

    private String roomId;

    private GameBaseInfo gameBaseInfo;

    private String roomName;

    private String roomCover;

    private List<MikeUserList> mikeUserList;

    public boolean isPk() {
        return isPk;
    }

    public void setPk(boolean pk) {
        isPk = pk;
    }

    public KtvInfoVo getKtvInfoVo() {
        return ktvInfoVo;
    }

    public void setKtvInfoVo(KtvInfoVo ktvInfoVo) {
        this.ktvInfoVo = ktvInfoVo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public GameBaseInfo getGameBaseInfo() {
        return gameBaseInfo;
    }

    public void setGameBaseInfo(GameBaseInfo gameBaseInfo) {
        this.gameBaseInfo = gameBaseInfo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public List<MikeUserList> getMikeUserList() {
        return mikeUserList;
    }

    public void setMikeUserList(List<MikeUserList> mikeUserList) {
        this.mikeUserList = mikeUserList;
    }

    /**
     * Declared as an inner, non-static class, so an instance can only be created through an
     * existing room, as in room.new KtvInfoVo().
     */
    public class KtvInfoVo implements Serializable {
        private int orderSongCount;
        private KtvSongInfo playSongVo;

        public int getOrderSongCount() {
            return orderSongCount;
        }

        public void setOrderSongCount(int orderSongCount) {
            this.orderSongCount = orderSongCount;
        }

        public KtvSongInfo getPlaySongVo() {
            return playSongVo;
        }

        public void setPlaySongVo(KtvSongInfo playSongVo) {
            this.playSongVo = playSongVo;
        }
    }

    /**
     * Also inner and non-static, so creating one needs an enclosing FamilyGameRoomBean instance in
     * the same way.
     */
    public class MikeUserList implements Serializable {
        private String accid;
        private String headImage;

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
    }

}
