/*
 * Parcelable holder for the data a share may need, passed between components as an Intent extra.
 * It offers plain getters and setters with no validation, and the share path decides which fields
 * are read. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, with imageUrl last.
 */
package com.jallazo.business.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 分享内容,部分字段在某些分享方式下可以为空
 */

public class ShareContent implements Parcelable {
    /**
     * Values for type; of these, WeChatShareHelper acts only on TYPE_CARD_SHARE and sends nothing
     * for the others.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_CARD_SHARE = 3;
    /**
     * Remote image URL. QQShareHelper sends it as imageUrl or as the one-item Qzone list, and
     * ShareHelper loads it as a 60x60 thumbnail when it is non-empty.
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 分享类型
     *
     * @see #TYPE_TEXT
     * @see #TYPE_IMAGE
     * @see #TYPE_CARD_SHARE
     */
    private int type;

    /**
     * 第三方包名
     */
    private String thirdPackageName;

    /**
     * 第三方APPid
     */
    private String thirdAppid;

    /**
     * 卡片分享地址
     */
    private String webpageUrl;

    /**
     * 消息标题
     */
    private String title;

    /**
     * 描述
     */
    private String description;

    //分享文本
    private String text;

    /**
     * 缩略图byte数据 微信用
     */
    private byte[] thumbData;

    /**
     * 缩略图bitmap
     */
    private Bitmap bitmap;

    /**
     * Parcelled through Java serialization, since File is Serializable.
     */
    private File imageFile;

    /**
     * 不共享图标
     */
    private boolean isNotShareIcon ;




    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThirdPackageName() {
        return thirdPackageName;
    }

    public void setThirdPackageName(String thirdPackageName) {
        this.thirdPackageName = thirdPackageName;
    }

    public String getThirdAppid() {
        return thirdAppid;
    }

    public void setThirdAppid(String thirdAppid) {
        this.thirdAppid = thirdAppid;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    /**
     * ShareHelper overwrites this with PNG bytes, or null, just before a WeChat share.
     */
    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public boolean isNotShareIcon() {
        return isNotShareIcon;
    }

    public void setNotShareIcon(boolean notShareIcon) {
        isNotShareIcon = notShareIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here is the contract the Parcel constructor reads back;
        // inserting a field in one place only would shift every later value.
        dest.writeInt(this.type);
        dest.writeString(this.thirdPackageName);
        dest.writeString(this.thirdAppid);
        dest.writeString(this.webpageUrl);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.text);
        // writeByteArray accepts null, and createByteArray in the constructor reads it back as
        // null.
        dest.writeByteArray(this.thumbData);
        dest.writeParcelable(this.bitmap, flags);
        dest.writeSerializable(this.imageFile);
        // The boolean is stored as a byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isNotShareIcon ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageUrl);
    }

    public ShareContent() {
    }

    /**
     * Rebuilds an instance by reading fields in the order writeToParcel wrote them, ending with
     * imageUrl.
     */
    protected ShareContent(Parcel in) {
        this.type = in.readInt();
        this.thirdPackageName = in.readString();
        this.thirdAppid = in.readString();
        this.webpageUrl = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.text = in.readString();
        this.thumbData = in.createByteArray();
        // Bitmap's class loader is passed so the nested Parcelable can be recreated.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.imageFile = (File) in.readSerializable();
        this.isNotShareIcon = in.readByte() != 0;
        this.imageUrl = in.readString();
    }

    /**
     * Required by Parcelable; getParcelableExtra in QQShareActivity relies on it to rebuild the
     * content.
     */
    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel source) {
            return new ShareContent(source);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
}
