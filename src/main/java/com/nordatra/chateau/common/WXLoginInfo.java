/*
 * Static holder for user data from WeChat login; here sex is a String.
 */
package com.nordatra.chateau.common;

/**
 * 微信登陆获取到的信息
 */

public class WXLoginInfo {
    public static String user_openid;
    public static String nickname;
    public static String sex;
    public static String headimgurl;
}
