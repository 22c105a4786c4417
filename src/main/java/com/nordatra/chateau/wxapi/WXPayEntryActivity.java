/*
 * Activity with no interface that receives WeChat Pay results. Each delivered intent goes to the
 * SDK, and the activity finishes at once. onResp records the outcome in the static
 * OrderConfirmActivity.payState, where the order screen can read it later.
 */
package com.nordatra.chateau.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nordatra.chateau.view.mall.OrderConfirmActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调页面（没有界面）：把支付结果交给确认订单页，它在 onResume 里处理
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type leave payState as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Every error code other than ERR_OK, a user cancel included, is recorded as PAY_FAIL.
            OrderConfirmActivity.payState = resp.errCode == BaseResp.ErrCode.ERR_OK ? OrderConfirmActivity.PAY_SUC : OrderConfirmActivity.PAY_FAIL;
        }
    }
}
