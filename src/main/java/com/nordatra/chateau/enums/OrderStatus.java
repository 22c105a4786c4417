/*
 * Maps order status codes 0 to 6 to display text.
 */
package com.nordatra.chateau.enums;

/**
 * 订单状态
 */

public enum  OrderStatus {

    PAY_0(0,"未付款")
   ,PAY_1(1,"已付款")
   ,SEND(2,"发货中")
   ,ORDER_FINISH(3,"订单完成")
   ,ORDER_CANCEL(4,"取消订单")
   ,AFTER_START(5,"售后中")
   ,AFTER_END(6,"完成售后")
    ;

    OrderStatus(int code, String status) {

        this.code = code;
        this.status = status;
    }

    private int code;
    private String status;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Scans all constants in order. An unknown code such as 7 gives an empty string, never null.
     */
    public static String getStatusByCode(int code){
        for(OrderStatus orderStatus : OrderStatus.values()){
            if(orderStatus.getCode() == code){
                return orderStatus.getStatus();
            }
        }
        return "";
    }

}
