/*
 * Lists kinds of network connection; toString returns the short description, so printing
 * NETWORK_WIFI shows "WiFi".
 */
package com.nordatra.chateau.enums;

/**
 * 网络状态
 */
public enum NetworkState {
    NETWORK_WIFI("WiFi")
    , NETWORK_4G("4G")
    , NETWORK_2G("2G")
    , NETWORK_3G("3G")
    , NETWORK_NO("no network")
    , NETWORK_UNKNOWN("unknown");


    private String desc;


    NetworkState(String desc) {
        this.desc = desc;
    }



    @Override
    public String toString() {
        return desc;
    }

}
