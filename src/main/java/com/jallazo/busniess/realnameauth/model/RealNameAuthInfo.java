/*
 * Carries one verification attempt through RealNameAuthActivity's steps. The order number, ticket
 * and sign arrive on the object from RealNameAuthManager.requestOrder, and the activity adds the
 * user's name and ID number. A plain mutable bean with no checks: any field may be null until it
 * is set.
 */
package com.jallazo.busniess.realnameauth.model;

/**
 * 实名认证
 */
public class RealNameAuthInfo {

    private String orderNo;// 订单号
    private String name;// 姓名
    private String idNumber;// 身份证号
    /**
     * Passed with orderNo and sign into the face SDK's InputData in
     * RealNameAuthActivity.startFaceVerify.
     */
    private String ticket;// 校验票据
    private String sign;// 校验签名

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }


    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
