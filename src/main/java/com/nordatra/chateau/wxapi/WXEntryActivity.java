/*
 * Activity with no interface that receives WeChat SDK results. Both onCreate and onNewIntent hand
 * the intent to the SDK with this activity as handler, then finish at once. Only login
 * authorisation results are acted on: on success the code goes to WXLoginPresenter to get an
 * access token, and any other error code sends the WX_LOGIN_ERR broadcast.
 */
package com.nordatra.chateau.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.presenter.wx.WXLoginPresenter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录、分享的回调页面（没有界面）：登录授权成功后用 code 换取用户信息，失败时广播 wx_login_err
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID);
        // handleIntent reads the intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newly delivered result.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 分享的回调不需要处理
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) return;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The application context is passed because this activity finishes straight away.
            new WXLoginPresenter(getApplicationContext()).getAccessToken(((SendAuth.Resp) resp).code);
        } else {
            // setPackage limits the broadcast to receivers inside this app.
            sendBroadcast(new Intent(WXLoginPresenter.WX_LOGIN_ERR).setPackage(getPackageName()));
        }
    }
}
