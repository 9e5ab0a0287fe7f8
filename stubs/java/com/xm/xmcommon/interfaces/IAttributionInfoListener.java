// Stand-in for the XM common SDK (com.xm.xmcommon): install-attribution callback.
package com.xm.xmcommon.interfaces;

public interface IAttributionInfoListener {
    void callback(String fid, String aid, String uid, String cid);
}
