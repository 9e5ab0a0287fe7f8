// Stand-in for the VAP player (com.tencent.qgame.animplayer.mix.Resource): a fusion slot (image or
// text) that the app fills through IFetchResource.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

public class Resource {
    private final String id;
    private final String tag;
    private final String srcType;
    private Bitmap bitmap;
    private String text;

    public Resource(String id, String tag, String srcType) {
        this.id = id;
        this.tag = tag;
        this.srcType = srcType;
    }

    public String getId() { return id; }
    public String getTag() { return tag; }
    public String getSrcType() { return srcType; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
