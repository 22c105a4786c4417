/*
 * Tests the order confirm page as the cart reaches it: each test seeds the Store and builds
 * OrderConfirmActivity with one OrderListItem per seller. It waits for the address and balance to
 * load, then commits and checks the toasts, the started screens, and the orders, coupons and
 * balance the server recorded. Sub-screens opened for a result (address list, coupons, payment
 * password) are built from the recorded intent, and their result is returned through returnResult.
 * For WeChat, a package record is installed to make the app present, and the reply goes through
 * WXPayEntryActivity, whose outcome reaches the page through the static payState.
 */
package com.nordatra.chateau.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.adapter.CouponsAdapter;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.view.mall.MyPayResultActivity;
import com.nordatra.chateau.view.mall.OrderConfirmActivity;
import com.nordatra.chateau.view.my.charge.BalancePasswordActivity;
import com.nordatra.chateau.view.my.coupons.CouponsActivity;
import com.nordatra.chateau.view.my.coupons.CouponsFragment;
import com.nordatra.chateau.view.my.setting.address.AddressManageActivity;
import com.nordatra.chateau.widget.paydialog.PayPasswordDialog;
import com.nordatra.chateau.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The confirm page, its address and coupon, and the three ways to pay. */
@RunWith(ShopTestRunner.class)
public class OrderConfirmTest {

    /** One seller's block as the cart hands it over. */
    static OrderListItem block(int productId, int num) {
        // The product and its shop come from the Store, so the shop id and name match what the
        // server holds; Store.fmt formats the price the way the cart carries it.
        Store.Product p = Shop.store().products.get(productId);
        OrderListItem item = new OrderListItem("" + p.shopId, Shop.store().shops.get(p.shopId).name);
        // Image paths point into the stub server's files folder and use only the first of the
        // comma-separated photo names.
        String src = "http://127.0.0.1/wine/files/";
        item.addProduct("" + p.id, src, src + p.photos.split(",")[0], p.name, Store.fmt(p.price), num);
        return item;
    }

    static ActivityController<OrderConfirmActivity> confirm(OrderListItem... blocks) {
        // The blocks travel as a parcelable list under LIST.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putParcelableArrayListExtra("LIST", new ArrayList<>(java.util.Arrays.asList(blocks)));
        ActivityController<OrderConfirmActivity> controller = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup();
        // The balance text and the receiver name are filled by separate requests, so the page
        // counts as ready only when both have answered.
        Ui.waitFor(() -> Ui.text(controller.get(), R.id.text_balance).contains("元") && !Ui.text(controller.get(), R.id.text_name).isEmpty());
        return controller;
    }

    static List<Store.Order> orders(Store.User u) {
        // Every order the user owns in the Store; tests read get(0) only where one order is
        // expected.
        return Shop.store().orders.values().stream().filter(o -> o.userId == u.id).collect(Collectors.toList());
    }

    private static void returnResult(Activity from, Activity to) {
        // The sub-screen must have finished before its result is handed to the page through the
        // intent it was started with.
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pin(String digits) {
        PayPasswordDialog dialog = (PayPasswordDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each digit is entered by clicking the key in the dialog's keypad whose label is that
        // digit.
        for (char digit : digits.toCharArray()) Ui.withText(dialog.getPayViewPass().findViewById(R.id.ll_pay_keys), "" + digit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placeOrderWithDefaultAddressDiscountAndNote() {
        // User 2 gets the 9折 discount shown on the page; product 1 costs 168, so two units make
        // 336.0, and 336 × 0.9 = 302.4.
        Store.User u = Shop.user(2);
        OrderConfirmActivity page = confirm(block(1, 2)).get();
        assertEquals("张三", Ui.text(page, R.id.text_name));
        assertEquals("上海市 上海市 黄浦区 张三的家", Ui.text(page, R.id.text_address));
        assertEquals("9折", Ui.text(page, R.id.text_discount));
        assertEquals("¥336.0", Ui.text(page, R.id.text_price));
        assertEquals("¥302.4", Ui.text(page, R.id.text_price_total));
        Ui.click(page, R.id.text_message);
        Shop.confirmDialog("请尽快发货");
        assertEquals("请尽快发货", Ui.text(page, R.id.text_message));

        // WeChat is the default payment and no WeChat package is installed, so commit ends in this
        // toast, yet the order has already been created unpaid with status 0.
        Ui.click(page, R.id.text_commit);
        Ui.waitFor(() -> "未检测到微信程序,无法使用微信支付".equals(Ui.toast()));
        List<Store.Order> mine = orders(u);
        assertEquals(1, mine.size());
        Store.Order o = mine.get(0);
        assertEquals(0, o.status);
        assertEquals(1, o.lines.get(0).productId);
        assertEquals(2, o.lines.get(0).num);
        assertEquals("张三", o.receive[0]);
        assertEquals("请尽快发货", o.message);
        // compareTo ignores scale, so 302.40 matches 302.4.
        assertEquals(0, new BigDecimal("302.40").compareTo(o.total));
        assertFalse("a cart order is no group buy", o.teamshop);
    }

    @Test
    public void chosenAddressGoesWithTheOrder() {
        Store.User u = Shop.user(0);
        // A second address for the user, so the list below holds two rows and row 1 is this one.
        Store.Address other = Shop.address(u, "李四", 0);
        OrderConfirmActivity page = confirm(block(3, 1)).get();
        Ui.click(page, R.id.rl_address);
        Intent pick = shadowOf(page).peekNextStartedActivityForResult().intent;
        // PARAM "fromOrder" opens the address list as a chooser whose pick is returned to the
        // page.
        assertEquals("fromOrder", pick.getStringExtra("PARAM"));
        AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class, pick).setup().get();
        RecyclerView list = manage.findViewById(R.id.address_rec);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Ui.row(list, 1).performClick();
        returnResult(page, manage);
        assertEquals("李四", Ui.text(page, R.id.text_name));
        Ui.click(page, R.id.text_commit);
        Ui.waitFor(() -> orders(u).size() == 1);
        assertEquals("李四", orders(u).get(0).receive[0]);
        // The order's third receive field is the region code and the street joined by a space.
        assertEquals(other.addrCode + " " + other.addr, orders(u).get(0).receive[2]);
    }

    @Test
    public void aShopWhoseOrderFailedGetsItOnTheNextCommit() {
        Store.User u = Shop.user(0);
        Store.Product white = Shop.store().products.get(3);
        // The stock is saved so it can be put back; zero stock makes the second seller's order
        // fail.
        int stock = white.stock;
        white.stock = 0;
        OrderConfirmActivity page = confirm(block(1, 1), block(3, 1)).get();
        Ui.click(page, R.id.text_commit);
        // The first seller's order is created and the second fails, which leaves one order.
        Ui.waitFor(() -> "订单生成失败，请稍后重试".equals(Ui.toast()));
        assertEquals(1, orders(u).size());
        white.stock = stock;
        Ui.click(page, R.id.text_commit);
        Ui.waitFor(() -> "未检测到微信程序,无法使用微信支付".equals(Ui.toast()));
        // The second commit adds only the failed seller's order: two in all, not three, so the
        // first seller is not ordered twice.
        assertEquals(2, orders(u).size());
    }

    @Test
    public void couponAboveThePriceIsRefusedAndAUsableOneGoesWithTheOrder() {
        Store.User u = Shop.user(0);
        // Two coupons owned by the user: type 1 takes 10 off, and type 4 has a condition that the
        // 168 price does not meet.
        Store.UserTicket ten = new Store.UserTicket(), big = new Store.UserTicket();
        ten.id = Shop.store().newId(); ten.userId = u.id; ten.ticketId = 1;
        big.id = Shop.store().newId(); big.userId = u.id; big.ticketId = 4;
        Shop.store().userTickets.put(ten.id, ten);
        Shop.store().userTickets.put(big.id, big);
        OrderConfirmActivity page = confirm(block(1, 1)).get();
        Ui.click(page, R.id.ll_coupons);
        Intent select = shadowOf(page).peekNextStartedActivityForResult().intent;
        // The coupon screen receives the shop id and the current price, here 1 and 168.0.
        assertEquals("1,168.0", select.getStringExtra("PARAM"));
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, select).setup().get();
        Fragment mine = coupons.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CouponsFragment).findFirst().get();
        RecyclerView list = mine.getView().findViewById(R.id.recycler);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        CouponsAdapter adapter = (CouponsAdapter) list.getAdapter();
        // The adapter's row order is not fixed here, so the coupon with a spending threshold above
        // zero is taken as the one that cannot apply.
        int bigAt = adapter.getDataList().get(0).getSatisfy() > 0 ? 0 : 1;
        Ui.row(list, bigAt).performClick();
        assertEquals("不满足优惠券使用条件", Ui.toast());
        // The refused coupon leaves the coupon screen open.
        assertFalse(coupons.isFinishing());
        Ui.row(list, 1 - bigAt).performClick();
        returnResult(page, coupons);
        assertEquals("-10.0", Ui.text(page, R.id.text_coupons));
        // 168 − 10 = 158.
        assertEquals("¥158.0", Ui.text(page, R.id.text_price_total));

        int from = Ui.server().log.size();
        Ui.click(page, R.id.text_commit);
        Ui.waitFor(() -> orders(u).size() == 1);
        Store.Order o = orders(u).get(0);
        // The order keeps the user-ticket id and an amount of 10; only that ticket is marked used,
        // and addOrder sends the ticket type id 1.
        assertEquals(ten.id, o.userTicketId);
        assertEquals(0, new BigDecimal("10").compareTo(o.ticketAmount));
        assertTrue(ten.used);
        assertFalse(big.used);
        assertTrue(Ui.logSince(from).stream().anyMatch(l -> l.contains("addOrder") && l.contains("ticket_id=1")));
    }

    @Test
    public void wechatPayNeedsWechatThenItsResultReachesTheConfirmPage() {
        Store.User u = Shop.user(0);
        ActivityController<OrderConfirmActivity> controller = confirm(block(3, 1));
        OrderConfirmActivity page = controller.get();
        // First commit without WeChat: the order exists, but no wechatAppPay request carries its
        // number.
        Ui.click(page, R.id.text_commit);
        Ui.waitFor(() -> "未检测到微信程序,无法使用微信支付".equals(Ui.toast()));
        assertFalse(Ui.server().log.stream().anyMatch(l -> l.contains("wechatAppPay") && l.contains(orders(u).get(0).orderNum)));

        // WeChat "installed": the package with its signing certificate, the SDK level and pay entry it announces
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(WX_CERT)};
        wx.applicationInfo = new android.content.pm.ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // Once the package is in the shadow package manager, the second commit goes on to the pay
        // request instead of the toast.
        shadowOf(page.getPackageManager()).installPackage(wx);
        Ui.click(page, R.id.text_commit);
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The request leaves as an activity start into the WeChat package, with the payment fields
        // as extras.
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        assertEquals("1900000109", toWechat.getStringExtra("_wxapi_payreq_partnerid"));
        assertEquals("Sign=WXPay", toWechat.getStringExtra("_wxapi_payreq_packagevalue"));
        assertTrue(toWechat.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        // Starting the payment does not mark the order paid.
        assertEquals(0, orders(u).get(0).status);

        // A success reply (errCode 0) for the same prepay id is packed into a Bundle.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = toWechat.getStringExtra("_wxapi_payreq_prepayid");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID", appPackage = "com.tencent.mm";
        // The reply goes to WXPayEntryActivity together with the message extras that the SDK
        // checks before it accepts the reply.
        Intent back = new Intent(page, WXPayEntryActivity.class).putExtras(bundle);
        back.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        back.putExtra("_mmessage_content", content);
        back.putExtra("_mmessage_sdkVersion", 0x28000000);
        back.putExtra("_mmessage_appPackage", appPackage);
        back.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, appPackage));
        Robolectric.buildActivity(WXPayEntryActivity.class, back).setup();
        // The entry screen records success in the static payState, which the confirm page reads
        // when it resumes.
        assertEquals(OrderConfirmActivity.PAY_SUC, OrderConfirmActivity.payState);
        // Pause and resume make the page act on PAY_SUC: it finishes with RESULT_OK and resets
        // payState to PAY_NON.
        controller.pause().resume();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(OrderConfirmActivity.PAY_NON, OrderConfirmActivity.payState);
    }

    @Test
    public void alipayShowsTheSdkOutcomeAndNothingIsPaid() {
        Store.User u = Shop.user(0);
        OrderConfirmActivity page = confirm(block(3, 1)).get();
        // Only an alert whose message starts with "支付失败:" counts as the app's report of the Alipay
        // outcome.
        Ui.click(page, R.id.radio_pay_ali);
        Ui.click(page, R.id.text_commit);
        // the SDK may show dialogs of its own first: wait for the app's alert
        Ui.waitFor(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && String.valueOf(shadowOf(alert).getMessage()).startsWith("支付失败:");
        });
        // The OrderInfo.php request carries the order number, but the order stays unpaid and the
        // page stays open.
        assertTrue(Ui.server().log.stream().anyMatch(l -> l.contains("OrderInfo.php") && l.contains(orders(u).get(0).orderNum)));
        assertEquals(0, orders(u).get(0).status);
        assertFalse(page.isFinishing());
    }

    @Test
    public void balancePaySetsAPasswordFirstThenPaysWithThePin() {
        // User 2 starts with 1000.0 in balance and, as the toast below shows, no payment password.
        Store.User u = Shop.user(2);
        OrderConfirmActivity page = confirm(block(1, 1)).get();
        Ui.click(page, R.id.radio_pay_balance);
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_balance).getVisibility());
        assertEquals("可用余额：1000.0元", Ui.text(page, R.id.text_balance));
        Ui.click(page, R.id.text_commit);
        Ui.waitFor(() -> "请先设置支付密码".equals(Ui.toast()));
        // The password screen is started for a result; after it returns, the page goes on to the
        // PIN dialog.
        Intent set = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals("0", set.getStringExtra("PARAM"));
        BalancePasswordActivity pw = Robolectric.buildActivity(BalancePasswordActivity.class, set).setup().get();
        Ui.type(pw, R.id.edit_newpw, "123456");
        Ui.type(pw, R.id.edit_confirm, "123456");
        Ui.click(pw, R.id.text_commit);
        Ui.waitFor(pw::isFinishing);
        assertEquals("123456", u.payPassword);
        returnResult(page, pw);

        // A wrong PIN fails: a toast, a result page with PARAM "2" (the failure page in the last
        // test), and the order left unpaid with the page still open.
        pin("654321");
        Ui.waitFor(() -> "支付密码错误".equals(Ui.toast()));
        assertEquals("2", shadowOf(page).getNextStartedActivity().getStringExtra("PARAM"));
        assertEquals(0, orders(u).get(0).status);
        assertFalse(page.isFinishing());

        // Committing again reopens the PIN dialog; the right PIN pays the order (status 1), opens
        // the result page with PARAM "1" and finishes the page.
        Ui.click(page, R.id.text_commit);
        pin("123456");
        Ui.waitFor(page::isFinishing);
        assertEquals("1", shadowOf(page).getNextStartedActivity().getStringExtra("PARAM"));
        assertEquals(1, orders(u).get(0).status);
        // 1000 − 168 × 0.9 = 1000 − 151.2 = 848.8.
        assertEquals(0, new BigDecimal("848.80").compareTo(u.balance));

        // Three units of product 6 cost more than the 848.8 left, so the payment is refused and
        // the balance does not change.
        OrderConfirmActivity big = confirm(block(6, 3)).get();
        Ui.click(big, R.id.radio_pay_balance);
        Ui.click(big, R.id.text_commit);
        Ui.waitFor(() -> "余额不足".equals(Ui.toast()));
        assertEquals(0, new BigDecimal("848.80").compareTo(u.balance));
    }

    @Test
    public void payResultShowsSuccessOrFailureWithItsImage() {
        // PARAM "1" and "2" go with the success and failure texts and images, in that order.
        String[] params = {"1", "2"};
        String[] texts = {"支付成功", "支付失败"};
        int[] images = {R.drawable.ic_pay_success, R.drawable.ic_pay_fail};
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPayResultActivity.class).putExtra("PARAM", params[i]);
            MyPayResultActivity result = Robolectric.buildActivity(MyPayResultActivity.class, intent).setup().get();
            assertEquals(texts[i], Ui.text(result, R.id.pay_result_text_result));
            // getCreatedFromResId reports the drawable resource that the logo's background was
            // loaded from.
            assertEquals(images[i], shadowOf(result.findViewById(R.id.pay_result_v_logo).getBackground()).getCreatedFromResId());
            Ui.click(result, R.id.pay_result_text_confirm);
            // The confirm button closes the result page in both cases.
            assertTrue(result.isFinishing());
        }
    }

    /**
     * Hex text of the certificate stored as the signature of the installed WeChat package.
     */
    private static final String WX_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
