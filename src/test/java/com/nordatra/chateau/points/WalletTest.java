/*
 * Robolectric tests that drive the wallet, withdraw, recharge and payment-password screens against
 * the in-process server, whose Store they seed before a screen opens and inspect after each
 * action. Each test makes a fresh user, sets its balance or adds withdrawal records straight into
 * server().store, then opens a screen through the bottom bar of MainActivity or directly with
 * Robolectric. The tests then type and click, and check view texts, toasts, and the user and store
 * fields the screens changed. Results that come back asynchronously are awaited with waitFor
 * before anything is asserted. Where a screen must show new data, the test pauses and resumes its
 * controller and waits for the new text.
 */
package com.nordatra.chateau.points;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.my.charge.BalancePasswordActivity;
import com.nordatra.chateau.view.my.charge.ChargeActivity;
import com.nordatra.chateau.view.my.wallet.WalletActivity;
import com.nordatra.chateau.view.my.wallet.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import shopserver.Store;

import static com.nordatra.chateau.Ui.click;
import static com.nordatra.chateau.Ui.server;
import static com.nordatra.chateau.Ui.text;
import static com.nordatra.chateau.Ui.toast;
import static com.nordatra.chateau.Ui.type;
import static com.nordatra.chateau.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我的钱包, 提现, 充值 and the payment password. */
@RunWith(ShopTestRunner.class)
public class WalletTest {

    /**
     * Adds a withdrawal record for u directly to the store, so the wallet reads it from the server
     * as it would a real one. The first test expects the status-0 record to read 待审核 and to sum
     * into text_check, and the status-1 record to sum into text_total.
     */
    private static Store.Withdraw withdraw(Store.User u, String amount, int status) {
        Store.Withdraw w = new Store.Withdraw();
        w.id = server().store.newId(); w.userId = u.id; w.amount = new BigDecimal(amount); w.status = status; w.addtime = Store.now();
        server().store.withdraws.put(w.id, w);
        return w;
    }

    /** The money tab's first row of the given list, after it holds n rows. */
    private static View first(Activity screen, int n) {
        // The list fills asynchronously, so row 0 is read only after the adapter holds exactly n
        // items; reading earlier could give a missing or stale row.
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == n);
        return Ui.row(list, 0);
    }

    /**
     * A balance of 810.4 must appear exactly as "810.4". The records of 30 (status 0) and 100
     * (status 1) must each land in their own total.
     */
    @Test
    public void walletShowsBalanceWithdrawableTotalAndHistory() {
        Store.User u = Ui.freshUser("");
        u.balance = new BigDecimal("810.4");
        withdraw(u, "100", 1);
        withdraw(u, "30", 0);
        // The wallet and recharge entries are reached by selecting tab index 4 of the bottom bar,
        // on the following line, before clicking.
        MainActivity main = Ui.start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(4).select();
        click(main, R.id.ll_wallet);
        WalletActivity wallet = Ui.next(main, WalletActivity.class);
        waitFor(() -> text(wallet, R.id.text_money).equals("810.4"));
        assertEquals("30元", text(wallet, R.id.text_check));
        assertEquals("100元", text(wallet, R.id.text_total));
        // The row at index 0 is expected to be the 30 record, which was created after the 100 one.
        View newest = first(wallet, 2);
        assertEquals("30", text(newest, R.id.item_text_money));
        assertEquals("待审核", text(newest, R.id.item_text_status));
        // With two rows present, the empty-state text must be hidden.
        assertEquals(View.GONE, wallet.findViewById(R.id.text_empty).getVisibility());
    }

    /**
     * The withdraw limit is expected to be the integer part of the balance. With 810.4, 811 is
     * refused, 810 is accepted and 0.4 remains.
     */
    @Test
    public void withdrawUpToADecimalBalanceGoesToTheHistoryAndMoreIsRefused() {
        Store.User u = Ui.freshUser("");
        u.balance = new BigDecimal("810.4");
        // Built through a controller rather than reached by a click, so the wallet can be paused
        // and resumed later to make it reload.
        ActivityController<WalletActivity> wallet = Robolectric.buildActivity(WalletActivity.class).setup();
        waitFor(() -> text(wallet.get(), R.id.text_money).equals("810.4"));
        click(wallet.get(), R.id.text_withdraw);
        WithdrawActivity withdraw = Ui.next(wallet.get(), WithdrawActivity.class);
        View commit = withdraw.findViewById(R.id.text_commit);
        // The commit button stays disabled until all four fields hold text. Three filled fields
        // are not enough, and clearing one disables it again.
        assertFalse(commit.isEnabled());
        type(withdraw, R.id.edit_much, "811");
        type(withdraw, R.id.edit_account, "6222000011112222");
        type(withdraw, R.id.edit_bank, "招商银行");
        assertFalse(commit.isEnabled());
        type(withdraw, R.id.edit_name, "王五");
        assertTrue(commit.isEnabled());
        type(withdraw, R.id.edit_account, "");
        assertFalse(commit.isEnabled());
        type(withdraw, R.id.edit_account, "6222000011112222");

        // Counting before the submit lets the test check that exactly one record is added, and
        // that the refused 811 attempt added none.
        int before = server().store.withdraws.size();
        click(withdraw, R.id.text_commit);
        assertEquals("至多可提现810元，请重新输入金额", toast());
        type(withdraw, R.id.edit_much, "810");
        click(withdraw, R.id.text_commit);
        waitFor(() -> "提现申请已提交".equals(toast()));
        assertTrue(withdraw.isFinishing());
        assertEquals(before + 1, server().store.withdraws.size());
        // Assumes the new record is the only withdrawal belonging to u, since this test seeds none
        // for that user.
        Store.Withdraw w = server().store.withdraws.values().stream().filter(x -> x.userId == u.id).findFirst().get();
        // compareTo rather than equals, so that a scale difference such as 810 against 810.00
        // still matches.
        assertEquals(0, new BigDecimal("810").compareTo(w.amount));
        // The card number typed in edit_account is expected in bankNo, and the bank name from
        // edit_bank in account.
        assertEquals("6222000011112222", w.bankNo);
        assertEquals("招商银行", w.account);
        assertEquals("王五", w.name);
        // The server deducts the amount at once: 810.4 − 810 = 0.4.
        assertEquals(0, new BigDecimal("0.4").compareTo(u.balance));

        // After the resume, the wallet must show the new balance, the single new row and the
        // pending total of 810元.
        wallet.pause().resume();
        waitFor(() -> text(wallet.get(), R.id.text_money).equals("0.4"));
        assertEquals("810", text(first(wallet.get(), 1), R.id.item_text_money));
        assertEquals("810元", text(wallet.get(), R.id.text_check));
    }

    /**
     * A recharge first creates a charge order on the server. Robolectric has no WeChat app, so
     * payment stops at the toast and the balance of 12.5 must stay unchanged.
     */
    @Test
    public void rechargeMakesAChargeOrderAndWithoutWeChatNothingIsCredited() {
        Store.User u = Ui.freshUser("");
        u.balance = new BigDecimal("12.5");
        MainActivity main = Ui.start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(4).select();
        click(main, R.id.ll_recharge);
        ChargeActivity charge = Ui.next(main, ChargeActivity.class);
        waitFor(() -> text(charge, R.id.text_money).equals("12.5"));
        // The user has no payment password yet, so the label offers to set one.
        assertEquals("设置支付密码", text(charge, R.id.text_change_pw));

        click(charge, R.id.text_charge_200);
        waitFor(() -> "未检测到微信程序,无法使用微信支付".equals(toast()));
        // The order must exist with the chosen amount of 200 even though payment never started.
        Store.Charge made = server().store.charges.stream().filter(c -> c.userId == u.id).findFirst().get();
        assertEquals(0, new BigDecimal("200").compareTo(made.amount));

        click(charge, R.id.text_charge_other);
        // The custom-amount entry opens a dialog, which is fetched through ShadowDialog to type 66
        // and submit it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_et_num)).setText("66");
        dialog.findViewById(R.id.dialog_tv_submit).performClick();
        waitFor(() -> server().store.charges.stream().anyMatch(c -> c.userId == u.id && c.amount.compareTo(new BigDecimal("66")) == 0));
        assertEquals(0, new BigDecimal("12.5").compareTo(u.balance));
        // No wechatAppPay call may appear in the server log for the first order's number.
        assertTrue(server().log.stream().noneMatch(l -> l.contains("wechatAppPay") && l.contains(made.orderNum)));
    }

    /**
     * Sets a 6-digit password with the old-password field hidden, then changes it, where the
     * change is accepted only with the correct old password.
     */
    @Test
    public void paymentPasswordIsSetThenChangedWithTheOldOne() {
        Store.User u = Ui.freshUser("");
        ActivityController<ChargeActivity> charge = Robolectric.buildActivity(ChargeActivity.class).setup();
        waitFor(() -> text(charge.get(), R.id.text_change_pw).equals("设置支付密码"));
        click(charge.get(), R.id.text_change_pw);
        BalancePasswordActivity set = Ui.next(charge.get(), BalancePasswordActivity.class);
        // On the first set there is no old password, so its field must be hidden.
        assertEquals(View.GONE, set.findViewById(R.id.edit_oldpw).getVisibility());
        type(set, R.id.edit_newpw, "12345");
        type(set, R.id.edit_confirm, "12345");
        click(set, R.id.text_commit);
        // Five digits are refused; the screen requires exactly six.
        assertEquals("新密码长度不是6位", toast());
        type(set, R.id.edit_newpw, "135790");
        type(set, R.id.edit_confirm, "135790");
        click(set, R.id.text_commit);
        waitFor(() -> "密码设置成功".equals(toast()));
        // The user record must hold the password exactly as typed.
        assertEquals("135790", u.payPassword);

        // The resume makes the charge screen reload, and the label must switch to the change
        // wording now that a password exists.
        charge.pause().resume();
        waitFor(() -> text(charge.get(), R.id.text_change_pw).equals("修改支付密码"));
        click(charge.get(), R.id.text_change_pw);
        BalancePasswordActivity change = Ui.next(charge.get(), BalancePasswordActivity.class);
        assertEquals(View.VISIBLE, change.findViewById(R.id.edit_oldpw).getVisibility());
        type(change, R.id.edit_oldpw, "000000");
        type(change, R.id.edit_newpw, "246802");
        type(change, R.id.edit_confirm, "246802");
        click(change, R.id.text_commit);
        // A wrong old password keeps the screen open and leaves the stored password unchanged.
        waitFor(() -> "原支付密码错误".equals(toast()));
        assertFalse(change.isFinishing());
        assertEquals("135790", u.payPassword);
        // Only the old password is retyped; the new and confirm fields still hold 246802 from the
        // previous attempt.
        type(change, R.id.edit_oldpw, "135790");
        click(change, R.id.text_commit);
        waitFor(change::isFinishing);
        assertEquals("246802", u.payPassword);
    }
}
