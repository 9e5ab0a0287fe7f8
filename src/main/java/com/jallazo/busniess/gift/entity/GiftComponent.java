/*
 * Holds one gift component's id, name and count as strings and carries them across Android
 * parcels. getNum returns DEFAULT_NUM in place of any count that converts to zero or less, while
 * getRealNum returns the stored text as it is.
 */
package com.jallazo.busniess.gift.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallazo.lib.common.utils.StringUtils;

/**
 * <p>礼物组件</p>
 *
 */
public class GiftComponent implements Parcelable {

    /**
     * Count that getNum reports whenever StringUtils.toInt of num is zero or negative.
     */
    public static final int DEFAULT_NUM = 1;
    private String id;
    private String name;
    private String num;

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

    /**
     * 获取原始/真实的礼物产品数量
     */
    public String getRealNum() {
        return num;
    }

    /**
     * Example: num "3" gives "3", while num "0" or "-2" gives "1", because toInt yields a value of
     * zero or less.
     */
    public String getNum() {
        return StringUtils.toInt(num) <= 0 ? String.valueOf(DEFAULT_NUM) : num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as id, name, num, and the Parcel constructor reads them back in
        // the same order; changing either order alone would put values into the wrong fields.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(num);
    }

    public GiftComponent() {
    }

    protected GiftComponent(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.num = in.readString();
    }

    public static final Parcelable.Creator<GiftComponent> CREATOR = new Parcelable.Creator<GiftComponent>() {
        @Override
        public GiftComponent createFromParcel(Parcel source) {
            return new GiftComponent(source);
        }

        @Override
        public GiftComponent[] newArray(int size) {
            return new GiftComponent[size];
        }
    };
}
