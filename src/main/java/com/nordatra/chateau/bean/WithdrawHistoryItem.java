/*
 * Withdrawal history entry whose numeric status is shown as a review label.
 */
package com.nordatra.chateau.bean;

public class WithdrawHistoryItem {
    private int status = 0;
    private String time;
    private String amount;
    private String reason;

    public WithdrawHistoryItem(int status, String time, String amount, String reason) {
        this.status = status;
        this.time = time;
        this.amount = amount;
        this.reason = reason;
    }

    /**
     * Maps 1 to the approved label and 2 to the rejected label. Any other value, including the
     * default 0, gives the pending-review label.
     */
    public String getStatus() {
        if (status == 1)
            return "通过";
        else if (status == 2)
            return "未通过";
        else
            return "待审核";
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }
}
