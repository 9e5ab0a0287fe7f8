// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): text element.
package com.tencent.imsdk.v2;

public class V2TIMTextElem extends V2TIMElem {
    String text;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
