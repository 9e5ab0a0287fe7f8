/*
 * A plain serializable bean for one series face, filled and read through setters and getters with
 * no checks. faceType and faceResult are raw ints, so a value outside the listed codes passes
 * through unchanged.
 */
package com.jallazo.busniess.im.face;

import java.io.Serializable;

/**
 * One series face: url of its image or animation, faceType (0 picture, 1 dice, 2 guess), faceResult the random result of a dice/guess face.
 */
public class SeriesFace implements Serializable {
    private String id;
    private String name;
    private String url;
    private int faceType;
    /**
     * An unset result reads as 0, the int default, and the bean keeps no flag to tell that apart
     * from a stored 0.
     */
    private int faceResult;
    /**
     * Stored only; nothing in this class reads it.
     */
    private boolean roomFace;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public int getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(int faceResult) {
        this.faceResult = faceResult;
    }

    public boolean isRoomFace() {
        return roomFace;
    }

    public void setRoomFace(boolean roomFace) {
        this.roomFace = roomFace;
    }
}
