// Stand-in for the 7moor customer-service SDK (com.moor.imkf.requesturl.RequestUrl): which 7moor
// cloud the SDK talks to. Kept as a setting; the stand-in talks to no cloud.
package com.moor.imkf.requesturl;

public class RequestUrl {
    public static final int DEFAULT_REQUEST = 0;
    public static final int ALIYUN_REQUEST = 1;
    public static final int TENCENT_REQUEST = 2;
    private static int requestBasic = DEFAULT_REQUEST;

    public static void setRequestBasic(int basic) {
        requestBasic = basic;
    }

    public static int getRequestBasic() {
        return requestBasic;
    }
}
