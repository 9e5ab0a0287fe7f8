/*
 * Serializable pair of int status values, each defaulting to 0 and changed only through its own
 * setter.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class ThreeCpTagStage implements Serializable {

    private int interactionStatus;
    private int flowStatus;

    public int getInteractionStatus() {
        return interactionStatus;
    }

    public void setInteractionStatus(int interactionStatus) {
        this.interactionStatus = interactionStatus;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }
}
