// Stand-in for the XM common SDK (com.xm.xmcommon): the account data the app supplies to it.
package com.xm.xmcommon.interfaces;

import java.util.Map;

public interface IXMCustomParams {
    String getLoginToken();
    String getAccid();
    String getMuid();
    boolean isVisitor();
    String getMobile();
    String getSex();
    String getPlatformId();
    String getBirthday();
    String getRegisterTime();
    String getUserType();
    Map<String, String> getExtraUserInfoMap();
}
