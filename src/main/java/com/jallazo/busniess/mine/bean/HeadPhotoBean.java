package com.jallazo.busniess.mine.bean;


import java.io.Serializable;
import java.util.List;

/**
 * One photo of the profile photo wall; checked marks the one shown.
 */
public class HeadPhotoBean implements Serializable {
    private String image;
    private boolean checked;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
