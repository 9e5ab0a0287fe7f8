// Stand-in for the Getui GY one-click-login SDK (com.g.gysdk): the reply object handed to GyCallBack.
package com.g.gysdk;

public class GYResponse {
    private final boolean success;
    private final int code;
    private final String gyuid;
    private final String msg;

    public GYResponse(boolean success, int code, String gyuid, String msg) {
        this.success = success;
        this.code = code;
        this.gyuid = gyuid;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GYResponse{success=" + success + ", code=" + code + ", gyuid='" + gyuid + "', msg='" + msg + "'}";
    }
}
