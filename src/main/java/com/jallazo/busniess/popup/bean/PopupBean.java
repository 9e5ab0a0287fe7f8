package com.jallazo.busniess.popup.bean;

import org.json.JSONObject;

/**
 * A room dispatched to the user by the server (dispatch popup): the room, the batch it came in,
 * and what the popup shows.
 */
public class PopupBean {

    private String roomId;
    private String dispatchBatchId;
    private String title;
    private String content;
    private String image;

    public static PopupBean fromJson(JSONObject data) {
        PopupBean bean = new PopupBean();
        bean.roomId = data.optString("roomId");
        bean.dispatchBatchId = data.optString("dispatchBatchId");
        bean.title = data.optString("title");
        bean.content = data.optString("content");
        bean.image = data.optString("image");
        return bean;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getDispatchBatchId() {
        return dispatchBatchId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
