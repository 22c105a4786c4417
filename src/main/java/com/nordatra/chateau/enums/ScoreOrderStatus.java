/*
 * Maps points-mall order status codes 0 to 2 to display text.
 */
package com.nordatra.chateau.enums;

/**
 * 积分商城订单状态
 */

public enum ScoreOrderStatus {

    ORDER_START(0, "已下单"),
    SEND(1, "已发货"),
    ORDER_FINISH(2, "已完成");



    ScoreOrderStatus(int code, String status) {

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
     * Returns the text of the first constant whose code matches; any other code, such as 3, gives
     * an empty string.
     */
    public static String getStatusByCode(int code) {
        for (ScoreOrderStatus orderStatus : ScoreOrderStatus.values()) {
            if (orderStatus.getCode() == code) {
                return orderStatus.getStatus();
            }
        }
        return "";
    }
}
