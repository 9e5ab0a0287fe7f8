package com.jallazo.busniess.airdrops.bean;

/**
 * One airdrop waiting in a group chat: its order id, kind (1 = luxury, 2 = super), the time it
 * opens (active_time, unix seconds), who summoned it, and its status (0 open, 1..3 closed;
 * 3 = all grabbed).
 */
public class AirdropsNodeBean {

    private String order_id;
    private int airdropsType;
    private int active_time;
    private String accid;
    private String nick_name;
    private String head_image;
    private int status;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getAirdropsType() {
        return airdropsType;
    }

    public void setAirdropsType(int airdropsType) {
        this.airdropsType = airdropsType;
    }

    public int getActive_time() {
        return active_time;
    }

    public void setActive_time(int active_time) {
        this.active_time = active_time;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
