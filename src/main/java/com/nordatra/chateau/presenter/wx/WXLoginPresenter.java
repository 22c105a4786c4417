/*
 * Runs a WeChat OAuth login as a chain of GET requests, each started from the previous one's
 * response: fetch a secret key from the app server, exchange the auth code for tokens, verify the
 * token, then load the user profile. One private get method sends every request, and a switch on
 * the request type id picks the next step, so the fields accessToken, openid and code carry state
 * between steps. Results reach the rest of the app only as broadcasts with the three WX_LOGIN_*
 * actions, and profile data is written to static WXLoginInfo fields before the success broadcast.
 * refreshToken joins the same chain at the token step.
 */
package com.nordatra.chateau.presenter.wx;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nordatra.chateau.base.MyApplication;
import com.nordatra.chateau.base.MyLogE;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.common.WXLoginInfo;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.utils.JsonUtils;
import com.nordatra.chateau.widget.WaitingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WXLoginPresenter {
    public static final String WX_LOGIN_SUC="wx_login_suc";
    public static final String WX_LOGIN_ERR="wx_login_err";
    public static final String WX_LOGIN_REFRESH_ERR="wx_login_refresh_err";
    /**
     * Request type ids captured by get for its callback; the switch in onResponse uses them to
     * decide which request follows.
     */
    private final int GET_SECRET=1,GET_TOKEN=2,GET_REFRESH_TOKEN=3,CHECK_TOKEN=4,USER_INFO=5;
    private Context context;
    /**
     * State shared between chain steps: code is set by getAccessToken and used once the secret
     * arrives; accessToken and openid are set by the token or refresh response and read by
     * checkToken and getUserInfo.
     */
    private String accessToken,openid,code;

    public WXLoginPresenter(Context context){
        this.context=context;
    }

    /**
     * Entry point for a fresh login. The code is stored first because it is only appended to a URL
     * after the secret-key response comes back.
     */
    public void getAccessToken(String code){
        this.code=code;
        getSecretKey();
    }

    private void getSecretKey(){
        get(GET_SECRET, RequestType.MAIN.getUrl()+"getSecretKey");
    }

    /**
     * Entry point for a silent re-login. An empty token does nothing and sends no broadcast.
     * Otherwise the reply goes through the GET_REFRESH_TOKEN branch, which broadcasts
     * WX_LOGIN_REFRESH_ERR rather than WX_LOGIN_ERR on failure.
     */
    public void refreshToken(String refreshToken){
        if(TextUtils.isEmpty(refreshToken))return;
        get(GET_REFRESH_TOKEN,Config.WX_SNS + "/oauth2/refresh_token?appid=" + Config.WX_APP_ID + "&grant_type=refresh_token&refresh_token="+refreshToken);
    }

    private void checkToken(){
        // Returns quietly with no broadcast when either value is empty, so the chain just stops
        // here.
        if(TextUtils.isEmpty(accessToken)||TextUtils.isEmpty(openid))return;
        get(CHECK_TOKEN,Config.WX_SNS + "/auth?access_token="+accessToken+"&openid="+openid);
    }

    private void getUserInfo(){
        // Same guard as checkToken: a missing token or openid ends the chain with no broadcast.
        if(TextUtils.isEmpty(accessToken)||TextUtils.isEmpty(openid))return;
        get(USER_INFO,Config.WX_SNS + "/userinfo?access_token="+accessToken+"&openid="+openid);
    }

    /**
     * Sends one GET with 20-second connect, read and write timeouts. Both network errors and
     * exceptions thrown while building or dispatching end in WX_LOGIN_ERR. type is final so the
     * async callback knows which step answered.
     */
    private void get(final int type, String url){
        GetBuilder getBuilder=OkHttpUtils
                .get()
                .url(url);
        try {
            getBuilder.build()
                    .connTimeOut(20000)
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            context.sendBroadcast(new Intent().setAction(WX_LOGIN_ERR));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // the response carries keys and tokens, so only the request type is logged
                            MyLogE.print("WXLoginPresenter","response type "+type);
                            // Parsed once for every branch, although the GET_SECRET branch reads
                            // the same body as a list instead.
                            Map<String,Object> jsonMap= JsonUtils.jsonToMap(response);
                            switch (type){
                                case GET_SECRET:
                                    // The secret reply is read as a JSON list whose second element
                                    // (index 1) is a map holding secretKkey; a list with fewer
                                    // than two entries makes get(1) throw.
                                    List<?> mapList= JsonUtils.getJsonMapList(response.trim());
                                    String url=Config.WX_SNS + "/oauth2/access_token?appid="
                                            + Config.WX_APP_ID
                                            +"&secret="
                                            +Formats.toStr(((Map<?,?>) mapList.get(1)).get("secretKkey"))
                                            +"&code="
                                            +code
                                            +"&grant_type=authorization_code";
                                    get(GET_TOKEN,url);
                                    break;
                                case GET_TOKEN:
                                    // An empty access_token means the code exchange failed;
                                    // returning here skips saving the openid and refresh token.
                                    accessToken= Formats.toStr(jsonMap.get("access_token"));
                                    if(TextUtils.isEmpty(accessToken)){
                                        context.sendBroadcast(new Intent().setAction(WX_LOGIN_ERR));
                                        return;
                                    }else{
                                        openid= Formats.toStr(jsonMap.get("openid"));
                                        // The refresh token is persisted so that a later
                                        // refreshToken call can re-enter the chain without a new
                                        // auth code.
                                        MyApplication.saveWXRefreshToken(Formats.toStr(jsonMap.get("refresh_token")));
                                        checkToken();
                                    }
                                    break;
                                case GET_REFRESH_TOKEN:
                                    accessToken= Formats.toStr(jsonMap.get("access_token"));
                                    if(TextUtils.isEmpty(accessToken)){
                                        context.sendBroadcast(new Intent().setAction(WX_LOGIN_REFRESH_ERR));
                                    }else{
                                        openid= Formats.toStr(jsonMap.get("openid"));
                                        MyApplication.saveWXRefreshToken(Formats.toStr(jsonMap.get("refresh_token")));
                                        checkToken();
                                    }
                                    break;
                                case CHECK_TOKEN:
                                    // Any errcode other than 0 ends the chain with WX_LOGIN_ERR; 0
                                    // moves on to the profile request.
                                    if(Formats.toInt(jsonMap.get("errcode"))!=0)context.sendBroadcast(new Intent().setAction(WX_LOGIN_ERR));
                                    else getUserInfo();
                                    break;
                                case USER_INFO:
                                    String userOpenid=Formats.toStr(jsonMap.get("openid"));
                                    if(TextUtils.isEmpty(userOpenid))context.sendBroadcast(new Intent().setAction(WX_LOGIN_ERR));
                                    else{
                                        // The profile goes into static fields, so receivers of
                                        // WX_LOGIN_SUC read it from WXLoginInfo rather than from
                                        // the intent; every field is set before the broadcast is
                                        // sent.
                                        WXLoginInfo.user_openid=userOpenid;
                                        WXLoginInfo.nickname=Formats.toStr(jsonMap.get("nickname"));
                                        WXLoginInfo.sex=Formats.toStr(jsonMap.get("sex"));
                                        WXLoginInfo.headimgurl=Formats.toStr(jsonMap.get("headimgurl"));
                                        context.sendBroadcast(new Intent().setAction(WX_LOGIN_SUC));
                                        // Reached only on the success path, after the success
                                        // broadcast.
                                        WaitingDialog.subTimes();
                                    }
                                    break;
                            }
                        }
                    });
        }catch (Exception e){
            context.sendBroadcast(new Intent().setAction(WX_LOGIN_ERR));
        }
    }
}
