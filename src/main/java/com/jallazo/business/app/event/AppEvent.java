package com.jallazo.business.app.event;

/**
 * One event on the EventBus: an int type that says what happened and an optional payload.
 */
public class AppEvent {

    private int type;
    private Object data;

    public AppEvent() {
    }

    public AppEvent(int type) {
        this.type = type;
    }

    public AppEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
