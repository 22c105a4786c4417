package com.nordatra.chateau.common;

import com.nordatra.chateau.base.MyApplication;

/**
 * Static fields hold the current user's profile and token for the whole app. clear() resets them,
 * overwrites the stored login info with empty values and sets the stored login type to the phone
 * type.
 */
public class UserInfo {

    public static String user_id;
    public static String auth_token;
    public static String username;
    public static String tel;
    public static int sex;
    public static String birthday;
    public static String photo;
    public static String thumb_photo;
    public static int type;
    public static String inviteCode; // 邀请码
    public static int score;

    public static void clear(){
        user_id = "";
        auth_token = "";
        username = "";
        tel = "";
        // Reset to -1, while the other int fields go to 0.
        sex = -1;
        birthday = "";
        photo = "";
        thumb_photo = "";
        score = 0;
        type = 0;
        inviteCode ="";
        MyApplication.saveLoginInfo("","");
        MyApplication.saveLoginType(MyApplication.LOGIN_TYPE_TEL);
    }

}
