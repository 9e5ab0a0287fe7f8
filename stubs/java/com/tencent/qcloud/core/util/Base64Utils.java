// Stand-in for Tencent Cloud qcloud-foundation (com.tencent.qcloud.core.util.Base64Utils): standard Base64.
package com.tencent.qcloud.core.util;

public class Base64Utils {
    public static String encode(byte[] data) {
        return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return data == null ? null : java.util.Base64.getDecoder().decode(data);
    }
}
