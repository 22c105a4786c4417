/*
 * Record of one distribution trade. It holds member, product, time and amount strings passed in
 * once, with getters only. Amounts stay strings, so no arithmetic or formatting happens here.
 */
package com.nordatra.chateau.bean;

public class DistributionItem {
    private String id;
    private String photo;
    private String name;
    private String tradeNum;
    private String productName;
    private String time;
    private String fcAmount;
    private String tradeAmount;

    /**
     * Arguments are stored in declaration order and are not checked, so null or empty strings pass
     * straight to the getters.
     */
    public DistributionItem(String id, String photo, String name, String tradeNum, String productName, String time, String fcAmount, String tradeAmount) {
        this.id = id;
        this.photo = photo;
        this.name = name;
        this.tradeNum = tradeNum;
        this.productName = productName;
        this.time = time;
        this.fcAmount = fcAmount;
        this.tradeAmount = tradeAmount;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public String getProductName() {
        return productName;
    }

    public String getTime() {
        return time;
    }

    public String getFcAmount() {
        return fcAmount;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }
}
