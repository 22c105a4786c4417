/*
 * Confirms and pays for one or more shop orders passed in as OrderListItem parcelables. onCreate
 * sums the product prices, applies the member discount for UserInfo.type, and shows the total;
 * coupons then lower it through getEndPrice. On confirm, commit sends one shop's order at a time
 * through AddOrderPresenter, and getOrderResult moves commitShopPosition on and calls commit
 * again. Once every shop is sent, payment starts through WeChat, Alipay or the balance presenter,
 * using the order number in outTradeNo. A successful payment is reported through the static
 * payState, read in onResume, or through balancePayOK, which opens MyPayResultActivity.
 */
package com.nordatra.chateau.view.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.OrderDetailAdapter;
import com.nordatra.chateau.alipay.AliPay;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.bean.CouponsItem;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.bean.OrderProductItem;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.presenter.alipay.AliPayPresenter;
import com.nordatra.chateau.presenter.alipay.interfaces.IAliPay;
import com.nordatra.chateau.presenter.shopping.AddOrderPresenter;
import com.nordatra.chateau.presenter.shopping.BalancePayPresenter;
import com.nordatra.chateau.presenter.user.ChargeInfoPresenter;
import com.nordatra.chateau.presenter.user.DefaultAddressPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IChargeInfo;
import com.nordatra.chateau.presenter.user.interfaces.IDefaultAddress;
import com.nordatra.chateau.presenter.wx.IWXPay;
import com.nordatra.chateau.presenter.wx.WXPayPresenter;
import com.nordatra.chateau.utils.ColorResUtil;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.charge.BalancePasswordActivity;
import com.nordatra.chateau.view.my.coupons.CouponsActivity;
import com.nordatra.chateau.view.my.setting.address.AddressManageActivity;
import com.nordatra.chateau.widget.CommomDialog;
import com.nordatra.chateau.widget.paydialog.PayPasswordDialog;
import com.nordatra.chateau.widget.paydialog.PayPasswordView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, IDefaultAddress, IWXPay, IChargeInfo, IAliPay {

    private TextView text_address,text_name,text_tel,text_message;
    private TextView text_coupons;
    private TextView text_total;
    /**
     * curAddrId stays empty until setAddress or the address picker fills it, and a commit is
     * refused without it. couponsId stays null until a coupon is picked or cleared.
     */
    private String curAddrId,couponsId;


    private IWXAPI wxApi;
    private WXPayPresenter wxPayPresenter;
    private AliPayPresenter aliPayPresenter;
    private BalancePayPresenter balancePayPresenter;
    private TextView text_balance;

    /**
     * Request codes for toActForResult; onResultOK matches the answers against them.
     */
    private final int TO_ADDRESS=500,TO_COUPONS=501,TO_BALANCE_PASSWORD=502;
    /**
     * Set on each commit and sent to every payment presenter; WeChat gets it as 1 or 0.
     */
    private boolean isAllPay;//是否同时支付所有
    /**
     * The radio group's default branch sets -1 for an unknown button, and confirm then asks the
     * user to pick a method.
     */
    private int payType=0;//0微信支付，1支付宝支付，2余额支付

    /**
     * totalPrice is (goods sum + delivery) × memberDiscount, before any coupon. For example, goods
     * of 100 at member type 2 give 100 × 0.9 = 90. memberDiscount stays 1 for a type outside 1 to
     * 3.
     */
    private float totalPrice,memberDiscount=1;
    /**
     * couponsPrice is the picked coupon's value, or 0 without one. balanceAmount stays 0 until
     * setChargeInfo sets it.
     */
    private float couponsPrice=0,balanceAmount;

    private OrderDetailAdapter adapter;
    /**
     * The order number used by every payment call. It is the first non-empty number among the
     * passed orders; if there is none, it is the first number getOrderResult receives.
     */
    private String outTradeNo;
    /**
     * Index of the next shop that commit sends. Because a failed order leaves it unchanged, the
     * next confirm resumes from that shop instead of starting over.
     */
    private int commitShopPosition;
    private boolean hasPW;
    private AddOrderPresenter presenter;


    /**
     * Payment states. payState is public and static, so it can be set without holding this
     * activity; onResume acts on it and resets it.
     */
    public final static int PAY_NON=0;
    public final static int PAY_SUC=1;
    public final static int PAY_FAIL=2;
    //支付的结果
    public static int payState=PAY_NON;
    /**
     * Comes from the last passed order. When set, the coupon row is hidden and the flag goes with
     * each shop's commit.
     */
    private boolean isGroup;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_confirm);
        // Cleared so that a state left from an earlier payment does not close this screen at its
        // first onResume.
        payState=PAY_NON;
        List<Parcelable> parcelableList = getList();
        List<OrderListItem> itemList=new ArrayList<>();
        float price_sum=0;
        // Each passed order holds one shop's products, and each product adds price × count to the
        // goods sum. For example, two at 12.5 and one at 5 give 30.
        if (parcelableList != null) {
            for (int i = 0; i <parcelableList.size(); i++) {
                OrderListItem listItem = (OrderListItem) parcelableList.get(i);
                // Only the first non-empty order number is kept, and later ones are ignored.
                if (TextUtils.isEmpty(outTradeNo)){
                    outTradeNo=listItem.getOrderNum();
                }
                itemList.add(listItem);
                isGroup = listItem.isGroup();
                List<OrderProductItem> productItemList = listItem.getProductList();
                for (int j=0;j<productItemList.size();j++){
                    OrderProductItem product=productItemList.get(j);
                    float price = Formats.toFloat(product.getPrice());
                    int count=product.getNum();
                    price_sum = Formats.floatPlus(price_sum,count*price);
                }
            }
            RecyclerView recycler = findViewById(R.id.recycler);
            adapter = new OrderDetailAdapter(this, itemList);
            bindLinearRecycler(recycler, adapter);
        }

        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.text_select_address).setOnClickListener(this);
        RelativeLayout rl_address = findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        text_address=findViewById(R.id.text_address);
        text_name=findViewById(R.id.text_name);
        text_tel=findViewById(R.id.text_tel);
        text_balance=findViewById(R.id.text_balance);

        RadioGroup radioGroup=findViewById(R.id.radiogroup_paytype);
        // Maps the checked button to payType. The balance line is shown only for balance payment.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId){
                    case R.id.radio_pay_wx:
                        payType=0;
                        text_balance.setVisibility(View.GONE);
                        break;
                    case R.id.radio_pay_ali:
                        payType=1;
                        text_balance.setVisibility(View.GONE);
                        break;
                    case R.id.radio_pay_balance:
                        payType=2;
                        text_balance.setVisibility(View.VISIBLE);
                        break;
                    default:
                        payType=-1;
                        text_balance.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Group orders cannot use coupons, so the row is hidden instead of being made clickable.
        if (isGroup){
            findViewById(R.id.ll_coupons).setVisibility(View.GONE);
        }else {
            findViewById(R.id.ll_coupons).setOnClickListener(this);
        }
        text_coupons=findViewById(R.id.text_coupons);
        text_message=findViewById(R.id.text_message);
        text_message.setOnClickListener(this);

        ((TextView)findViewById(R.id.text_price)).setText(String.format(getString(R.string.price),price_sum+""));

        // Delivery is fixed at 0, so the total is just the goods sum times the discount.
        float expPrice=0;
        ((TextView)findViewById(R.id.text_express_price)).setText(expPrice+"");

        TextView text_discount=findViewById(R.id.text_discount);
        // The member level picks the discount factor and its label; the label turns red when there
        // is a discount.
        switch (UserInfo.type){
            case 0:
                memberDiscount=1;
                text_discount.setText("无");
                text_discount.setTextColor(ColorResUtil.getColor(this,R.color.black_3));
                break;
            case 1:
                memberDiscount=0.95f;
                text_discount.setText("95折");
                text_discount.setTextColor(ColorResUtil.getColor(this,R.color.red_f));
                break;
            case 2:
                memberDiscount=0.9f;
                text_discount.setText("9折");
                text_discount.setTextColor(ColorResUtil.getColor(this,R.color.red_f));
                break;
            case 3:
                memberDiscount=0.85f;
                text_discount.setText("85折");
                text_discount.setTextColor(ColorResUtil.getColor(this,R.color.red_f));
                break;
        }

        text_total= findViewById(R.id.text_price_total);
        // For example, a goods sum of 30 at level 1 gives 30 × 0.95 = 28.5, shown through
        // Formats.floatFormat.
        totalPrice = Formats.floatPlus(price_sum,expPrice)*memberDiscount;
        text_total.setText(String.format(getString(R.string.price),Formats.floatFormat(totalPrice)+""));

        findViewById(R.id.text_commit).setOnClickListener(this);

        // The activity is passed in as the IDefaultAddress view; setAddress fills the address
        // block from the answer.
        new DefaultAddressPresenter(this).post();

        presenter = new AddOrderPresenter(this);

        // The answer arrives through setChargeInfo, which sets the balance and whether a payment
        // password exists.
        new ChargeInfoPresenter(this).postData("chargeInfo");



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts on a payment state set while this screen was in the background.
        switch (payState){
            case PAY_NON:
                break;
            case PAY_SUC:
                // RESULT_OK tells the caller that the order was paid, and payState is reset before
                // leaving.
                setResult(RESULT_OK);
                payState=PAY_NON;
                finish();
                break;
            case PAY_FAIL:
                // A failure only resets the state, leaving the screen open so the user can pay
                // again.
                payState=PAY_NON;
                break;
        }

    }

    @Override
    public void setChargeInfo(float balance, boolean hasSetPay) {
        balanceAmount =balance;
        hasPW=hasSetPay;
        // The balance label is filled even while hidden; it is shown once balance payment is
        // chosen.
        text_balance.setText(String.format("可用余额：%s元", balanceAmount));
    }

    @Override
    public void setOrder(String outTradeNo) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fl_back://返回
                finish();
                break;
            case R.id.text_commit://确认
                // -1 comes from the radio group's default branch.
                if (payType==-1){
                    showToast("请选择支付方式");
                    return;
                }
                // An existing order number with no shop left half done means the orders are already
                // created, so payment starts at once. Otherwise commit creates them, from the shop
                // that failed before, and starts payment at the end.
                if (!TextUtils.isEmpty(outTradeNo) && commitShopPosition == 0){
                    // Orders already exist here, so the chosen method starts at once; no commit is
                    // needed.
                    switch (payType){
                        case 0:
                            startWechatPay();
                            break;
                        case 1:
                            startALiPay();
                            break;
                        case 2:
                            startBalancePay();
                            break;

                    }
                }else {
                    // An address is needed only when orders still have to be created.
                    if (TextUtils.isEmpty(curAddrId)){
                        showToast("请选择配送地址");
                        return;
                    }
                    // More than one shop means a combined payment over several orders.
                    isAllPay = adapter.getDataList().size() > 1;
                    commit();
                }
                break;
            case R.id.ll_coupons://选择优惠券
                // The picker gets totalPrice, the discounted total before any coupon.
                toActForResult(CouponsActivity.class,TO_COUPONS,new String[]{CouponsActivity.CLICK,""+totalPrice});
                break;
            case R.id.rl_address://选择地址
            case R.id.text_select_address:
                toActForResult(AddressManageActivity.class,TO_ADDRESS,new String[]{AddressManageActivity.FROM_ORDER});
                break;
            case R.id.text_message://给商家留言
                // The dialog's text becomes the note to the merchant, and commit sends it. Cancel
                // keeps the old text.
                CommomDialog dialog = new CommomDialog(this, "", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(CommomDialog dialog, boolean isConfirm) {
                       if (isConfirm){
                           String text = dialog.getEditTextContent();
                           text_message.setText(text);
                       }
                        dialog.dismiss();
                    }
                });
                dialog.setTitle("备注").show();
                dialog.showEditText("给商家的备注信息");
                break;
        }
    }

    /**
     * Sends the order for shop commitShopPosition. The next shop is sent only after getOrderResult
     * reports success, so the orders go out one at a time and in list order.
     */
    private void commit(){
        List<OrderListItem> itemList = adapter.getDataList();
        // Every shop is sent: the position resets to 0, which also makes a later confirm go
        // straight to payment, and payment starts if an order number exists.
        if (commitShopPosition >= itemList.size()) {
            commitShopPosition = 0;//重置一下
            if (!TextUtils.isEmpty(outTradeNo)){
                switch (payType){
                    case 0:
                        startWechatPay();
                        break;
                    case 1:
                        startALiPay();
                        break;
                    case 2:
                        startBalancePay();
                        break;
                }
            }
            return;
        }

        OrderListItem orderListItem = itemList.get(commitShopPosition);
        String sellerId = orderListItem.getSellerId();

        List<OrderProductItem> productItemList = orderListItem.getProductList();
        StringBuilder sb_id=new StringBuilder();//id串
        StringBuilder sb_name=new StringBuilder();//name串
        StringBuilder sb_photo=new StringBuilder();//photo串
        StringBuilder sb_price=new StringBuilder();//price串
        StringBuilder sb_num=new StringBuilder();//num串

        // Each field becomes one comma-joined string, and the products line up by position across
        // all five strings.
        for (int j=0;j<productItemList.size();j++){
            OrderProductItem item = productItemList.get(j);
            //拼接数据
            sb_id.append(item.getId());
            sb_name.append(item.getName());
            sb_price.append(item.getPrice());
            sb_num.append(Formats.toStr(item.getNum()));
            String photo = item.getPhoto();
            String src = item.getSrc();

            // Keeps what comes after the last match of src, read as a regex. For example, photo
            // "base/x.jpg" with src "base/" gives "x.jpg".
            String[] photoParts = photo.split(src);
            sb_photo.append(photoParts[photoParts.length-1]);

            // Commas go between items only; ids 7 and 9 give "7,9".
            if (j<productItemList.size()-1){
                sb_id.append(",");
                sb_name.append(",");
                sb_photo.append(",");
                sb_price.append(",");
                sb_num.append(",");
            }

        }
        // The coupon and the overall end price go with each shop's order, and so does the group
        // flag of the passed orders.
        presenter.commit(sellerId,sb_id.toString(),sb_name.toString(),sb_photo.toString(),sb_price.toString(),
                sb_num.toString(),couponsId,couponsPrice,getEndPrice(),curAddrId,text_message.getText().toString(),
                payType,isAllPay,isGroup);

    }
    /**
     * An empty number leaves commitShopPosition unchanged, so the next confirm retries the same
     * shop.
     */
    public void getOrderResult(String orderNumber){
        if (TextUtils.isEmpty(orderNumber)){
            showToast("订单生成失败，请稍后重试");
        }else {
            if (TextUtils.isEmpty(outTradeNo)){
                outTradeNo=orderNumber;
            }
            // Moves to the next shop and sends it. When the position passes the last shop, commit
            // starts payment instead.
            commitShopPosition++;
            commit();
        }
    }

    @Override
    public void setAddress(String addressId, String detail, String receiverName, String receiverPhone) {
        // An empty id keeps the "select address" prompt on screen.
        if (TextUtils.isEmpty(addressId)){
            return;
        }
        findViewById(R.id.fl_select_address).setVisibility(View.GONE);
        findViewById(R.id.rl_address).setVisibility(View.VISIBLE);
        curAddrId =addressId;
        text_address.setText(detail);
        text_name.setText(receiverName);
        text_tel.setText(receiverPhone);

    }

    /**
     * Subtracts the coupon from the discounted total and never goes below 0.01. For example, a
     * total of 8 with a coupon of 10 gives -2, which is raised to 0.01.
     */
    private float getEndPrice(){
        float endPrice = Formats.floatSub(totalPrice, couponsPrice);
        if (endPrice<0.01){//支付金额保底1分钱
            endPrice=0.01f;
        }
        return endPrice;
    }

    @Override
    protected void onResultOK(int requestCode, Intent data) {
        if (data==null){
            return;
        }
        switch (requestCode){
            case TO_ADDRESS:
                // The picker returns id, name, tel and address extras, which replace the default
                // address.
                curAddrId=data.getStringExtra("id");
                text_name.setText(data.getStringExtra("name"));
                text_tel.setText(data.getStringExtra("tel"));
                text_address.setText(data.getStringExtra("address"));
                findViewById(R.id.fl_select_address).setVisibility(View.GONE);
                findViewById(R.id.rl_address).setVisibility(View.VISIBLE);
                break;
            case TO_COUPONS:
                CouponsItem item = data.getParcelableExtra("item");
                // No coupon returned clears any earlier one and shows the total without a coupon.
                if (item==null){
                    couponsId="";
                    couponsPrice=0;
                    text_coupons.setText("未选择优惠券");
                    text_total.setText(String.format(getString(R.string.price),Formats.floatFormat(totalPrice)+""));
                }else {
                    couponsId=item.getTicketId();
                    couponsPrice =Formats.toFloat(item.getPrice());
                    text_coupons.setText(String.format("-%s",couponsPrice));
                    text_coupons.setTextColor(ColorResUtil.getColor(this,R.color.red_f));
                    // The shown total becomes the amount actually charged after the coupon.
                    text_total.setText(String.format(getString(R.string.price),getEndPrice()+""));
                }

                break;
            // The password was just set, so the balance payment goes on at once with the current
            // end price.
            case TO_BALANCE_PASSWORD:
                hasPW=true;
                showBalancePayDialog(getEndPrice());
                break;
        }
    }

    /**
     * Registers with the WeChat app, checks that it is installed, then asks the server for pay
     * arguments for outTradeNo.
     */
    private void startWechatPay(){
        wxApi= WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()){//判断微信是否存在
            showToast("未检测到微信程序,无法使用微信支付");
            return;
        }

        // Created on the first WeChat payment and reused after that.
        if (wxPayPresenter==null){
            wxPayPresenter=new WXPayPresenter(this);
        }

        // The third argument is 1 for a combined payment over several orders and 0 otherwise.
        wxPayPresenter.post(outTradeNo,getEndPrice(),isAllPay?1:0);
    }
    /**
     * Builds the pay request from the values the server sent back, with a fixed package value. It
     * uses the wxApi that startWechatPay created.
     */
    @Override
    public void setWXPayArgs(String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
        PayReq req=new PayReq();
        req.appId="YOUR_WECHAT_APP_ID";
        req.partnerId=partnerid;
        req.prepayId=prepayid;
        req.nonceStr=noncestr;
        req.timeStamp=timestamp;
        req.packageValue="Sign=WXPay";
        req.sign=sign;
        wxApi.sendReq(req);
    }

    /**
     * 支付宝
     */
    private void startALiPay(){
        if (aliPayPresenter==null){
            aliPayPresenter=new AliPayPresenter(this);
        }
        StringBuilder sb=new StringBuilder();
        List<OrderListItem> itemList = adapter.getDataList();
        // Product names from every shop are joined with no separator to make the order body.
        for (int i=0;i<itemList.size();i++){
            OrderListItem item = itemList.get(i);
            List<OrderProductItem> productItemList = item.getProductList();
            for (int j=0;j<productItemList.size();j++){
                sb.append(productItemList.get(j).getName());
            }
        }

        // Asks for signed Alipay order info for outTradeNo at the end price.
        aliPayPresenter.post("支付宝支付",sb.toString(),outTradeNo,getEndPrice());
    }
    @Override
    public void setALiOrderInfo(String aliInfo) {
        // The returned info is trimmed before the Alipay payment starts.
        new AliPay(this,aliInfo.trim()).pay();
    }

    /**
     * 余额支付
     */
    private void startBalancePay(){
        // The balance must cover the end price before the password is checked.
        float endPrice = getEndPrice();
        if (endPrice>balanceAmount){
            showToast("余额不足");
            return;
        }
        if (!hasPW){
            showToast("请先设置支付密码");
            // After the password is set, onResultOK (TO_BALANCE_PASSWORD) opens the pay dialog.
            toActForResult(BalancePasswordActivity.class,TO_BALANCE_PASSWORD,new String[]{"0"});
            return;
        }
        showBalancePayDialog(endPrice);
    }

    /**
     * Asks for the payment password and pays totalFee, which is fixed when the dialog is built.
     */
    public void showBalancePayDialog(final float totalFee){
        final PayPasswordDialog dialog = new PayPasswordDialog(this);
        PayPasswordView payPasswordView = dialog.getPayViewPass();
        payPasswordView.setPayClickListener(new PayPasswordView.OnPayClickListener() {
            @Override
            public void onPassFinish(String password) {
                // Created on the first balance payment and reused after that.
                if (balancePayPresenter==null){
                    balancePayPresenter=new BalancePayPresenter(OrderConfirmActivity.this);
                }
                balancePayPresenter.pay(outTradeNo, totalFee,isAllPay,password);
                // The dialog closes right after the request is sent; the outcome comes through
                // balancePayOK.
                dialog.dismiss();
            }

            @Override
            public void onPayClose() {
                dialog.dismiss();
                showToast("支付尚未完成！");
            }

            // "Forget password" only closes the dialog.
            @Override
            public void onPayForget() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the result screen and closes this one only on success, so a failed payment can be
     * tried again.
     */
    public void balancePayOK(boolean isSuccess){
        // The flag is sent as text; MyPayResultActivity reads it back with Formats.toInt.
        toAct(MyPayResultActivity.class,new String[]{isSuccess?PAY_SUC+"":PAY_FAIL+""});
        if (isSuccess){
            finish();
        }
    }

}
