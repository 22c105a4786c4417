/*
 * Shows the account balance, tops it up through WeChat Pay and links to the payment-password
 * screen. Every resume asks ChargeInfoPresenter for "chargeInfo", and setChargeInfo shows the
 * reply. Choosing an amount posts "charge", and the order number it produces comes back through
 * setOrder. setOrder checks that WeChat is installed and asks WXPayPresenter for signed arguments,
 * which setWXPayArgs turns into a PayReq sent to WeChat. The price field is shared along this
 * chain, so the amount used at payment time is the last one chosen.
 */
package com.nordatra.chateau.view.my.charge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.presenter.user.ChargeInfoPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IChargeInfo;
import com.nordatra.chateau.presenter.wx.IWXPay;
import com.nordatra.chateau.presenter.wx.WXPayPresenter;
import com.nordatra.chateau.widget.CommomDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ChargeActivity extends BaseActivity implements View.OnClickListener, IWXPay, IChargeInfo
{
    private TextView text_money,text_change_pw;
    /**
     * Amount of the current top-up. The amount buttons or the custom dialog set it, and
     * startWechatPay reads it again when the order number arrives.
     */
    float price = 0F;
    private WXPayPresenter wxPayPresenter;
    private IWXAPI wxApi;
    private ChargeInfoPresenter presenter;
    /**
     * Copied from the last chargeInfo reply. It decides whether the password screen opens in
     * change mode ("1") or set mode ("0").
     */
    private boolean hasPW;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_charge);

        findViewById(R.id.fl_back).setOnClickListener(this);

        text_money = findViewById(R.id.text_money);
        text_change_pw = findViewById(R.id.text_change_pw);
        text_change_pw.setOnClickListener(this);

        findViewById(R.id.text_charge_100).setOnClickListener(this);
        findViewById(R.id.text_charge_200).setOnClickListener(this);
        findViewById(R.id.text_charge_500).setOnClickListener(this);
        findViewById(R.id.text_charge_1000).setOnClickListener(this);
        findViewById(R.id.text_charge_2000).setOnClickListener(this);
        findViewById(R.id.text_charge_other).setOnClickListener(this);

        presenter = new ChargeInfoPresenter(this);
    }

    @Override
    protected void onResume()
    {
        // Querying on every resume refreshes the balance after a top-up and the password label
        // after returning from BalancePasswordActivity.
        super.onResume();
        presenter.postData("chargeInfo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The back and password cases return instead of breaking, so they never reach the
            // charge request at the end of the method.
            case R.id.fl_back:
                finish();
                return;
            case R.id.text_change_pw:
                toAct(BalancePasswordActivity.class,hasPW?"1":"0");
                return;
            case R.id.text_charge_100:
                price = 100;
                break;
            case R.id.text_charge_200:
                price = 200;
                break;
            case R.id.text_charge_500:
                price = 500;
                break;
            case R.id.text_charge_1000:
                price = 1000;
                break;
            case R.id.text_charge_2000:
                price = 2000;
                break;
            // The custom amount posts its own request from inside the dialog and then returns, so
            // the shared request below is not sent with the previous price.
            case R.id.text_charge_other:
                CommomDialog commomDialog = new CommomDialog(this, "", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(CommomDialog dialog, boolean confirm)
                    {
                        if(confirm)
                        {
                            price = dialog.getEditTextNum();
                            if(price > 0)
                            {
                                // The float is sent as text, so an entry of 150 goes out as
                                // "150.0".
                                presenter.postData("charge",price+"");
                            }
                            else
                            {
                                showToast("请输入大于0的金额");
                            }
                        }
                        // The dialog closes after a confirm, after a cancel and after a rejected
                        // amount alike.
                        dialog.dismiss();
                    }
                });
                commomDialog.setTitle("充值金额").show();
                commomDialog.showNumEditText("请输入金额");
                return;
        }

        // Only the fixed-amount buttons reach this line, so choosing 500 sends "500.0".
        presenter.postData("charge",price+"");
    }

    @Override
    public void setChargeInfo(float amount, boolean hasPW)
    {
        text_money.setText(amount+"");

        this.hasPW = hasPW;
        text_change_pw.setText(hasPW?"修改支付密码":"设置支付密码");
    }

    @Override
    public void setOrder(String order_num)
    {
        startWechatPay(order_num);
    }

    /**
     * A new IWXAPI is created and registered for each payment. If WeChat is not installed the flow
     * stops after a toast, and no pay arguments are requested.
     */
    private void startWechatPay(String outTradeNo)
    {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        if (!wxApi.isWXAppInstalled())
        {
            showToast("未检测到微信程序,无法使用微信支付");
            return;
        }

        // The pay presenter is created on the first payment and reused afterwards.
        if (wxPayPresenter == null)
        {
            wxPayPresenter = new WXPayPresenter(this);
        }

        wxPayPresenter.post(outTradeNo,price, 2);
    }

    /**
     * Uses the wxApi set up in startWechatPay, so it must only run after that call. "Sign=WXPay"
     * is the fixed package value the WeChat Pay SDK expects for app payments.
     */
    @Override
    public void setWXPayArgs(String partnerid, String prepayid, String noncestr, String timestamp, String sign)
    {
        PayReq payRequest = new PayReq();
        payRequest.appId = "YOUR_WECHAT_APP_ID";
        payRequest.partnerId = partnerid;
        payRequest.prepayId = prepayid;
        payRequest.nonceStr = noncestr;
        payRequest.timeStamp = timestamp;
        payRequest.packageValue = "Sign=WXPay";
        payRequest.sign = sign;
        wxApi.sendReq(payRequest);
    }
}
