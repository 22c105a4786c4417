/*
 * Holds the base URL for each API group, built from Config values when the enum initializes.
 */
package com.nordatra.chateau.enums;

import com.nordatra.chateau.common.Config;

/**
 * 网络请求类型
 */

public enum RequestType {
    /**
     * URLs ending in "?action=" expect an action name appended, as OkHttpModel does with basicUrl
     * + action. The two payment URLs have no action slot.
     */
    MAIN(Config.IP + "/api/Index.php?action="), // 首页相关
    PRODUCT(Config.IP + "/api/Product.php?action="), // 商品相关
    SHOPPING(Config.IP + "/api/Shopping.php?action="), // 订单购物车相关
    USER(Config.IP + "/api/User.php?action="), // 用户相关
    SCORE_SHOP(Config.IP + "/api/ScoreShop.php?action="), // 积分商城相关
    WX_PAY(Config.WEB_IP + "/wechatAppPay.php"),
    ALI_PAY(Config.WEB_IP + "/alipay/OrderInfo.php");

    private String url;


    RequestType(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
