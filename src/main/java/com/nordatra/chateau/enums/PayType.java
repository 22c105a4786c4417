/*
 * Maps payment method codes to display names: 0 WeChat, 1 Alipay, 2 balance.
 */
package com.nordatra.chateau.enums;

/**
 * 支付方式
 */

public enum PayType {

    WX(0, "微信支付"),
    ALI(1, "支付宝支付"),
    BALANCE(2, "余额支付");

    private int code;
    private String type;

    PayType(int code, String type) {
        this.code = code;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    /**
     * A code with no match, for example 3, returns an empty string.
     */
    public static String getTypeByCode(int code){
        for(PayType payType : PayType.values()){
            if(payType.getCode() == code){
                return payType.getType();
            }
        }
        return "";
    }

}
