// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): a C2C read receipt.
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    String userID;
    long timestamp;

    public String getUserID() {
        return userID;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
