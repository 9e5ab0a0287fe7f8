// Stand-in for the XM log SDK (com.xm.xmlog.XMLogManager): the upload channel for SDK logs.
// Nothing is uploaded here; init just marks it ready.
package com.xm.xmlog;

public class XMLogManager {
    private static final XMLogManager INSTANCE = new XMLogManager();
    private boolean inited;

    public static XMLogManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }
}
