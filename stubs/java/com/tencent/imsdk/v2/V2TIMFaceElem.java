// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): face (sticker) element.
package com.tencent.imsdk.v2;

public class V2TIMFaceElem extends V2TIMElem {
    int index;
    byte[] data;

    public int getIndex() { return index; }
    public byte[] getData() { return data; }
}
