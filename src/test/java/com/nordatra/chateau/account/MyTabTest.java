/*
 * Checks the My tab and the screens reached from it against the shop server's Store. Tests change
 * Store records directly, such as balance, score, type, withdraw rows or shared texts, then resume
 * MainActivity or build a new one, so the app fetches the data again and shows it. Request counts
 * are kept to a test's own calls by saving the log size first and reading Ui.logSince. The version
 * test changes a shared text and restores it in a finally block, so later tests see the seeded
 * value.
 */
package com.nordatra.chateau.account;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.base.MyApplication;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.my.OpinionActivity;
import com.nordatra.chateau.view.my.SettingActivity;
import com.nordatra.chateau.view.my.setting.AboutUsActivity;
import com.nordatra.chateau.view.my.setting.PrivacyActivity;
import com.nordatra.chateau.widget.CommomDialog;
import com.nordatra.chateau.widget.PhotoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import shopserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The My tab summary, logging out, the version name, the agreement from 设置, feedback, about us and the update check. */
@RunWith(ShopTestRunner.class)
public class MyTabTest {

    @Test
    public void myTabShowsTheAccountSummary() {
        UserInfo.clear();
        int from = Ui.server().log.size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View my = AccountUi.myTab(main.get()).getView();
        // Two hotProduct requests mark start-up loading as done, so the check below covers the
        // whole start; while logged out no userInfo or withdrawInfo request may go out.
        Ui.waitFor(() -> Ui.logSince(from).stream().filter(l -> l.contains("action=hotProduct")).count() == 2);
        assertFalse(Ui.logSince(from).stream()
                .anyMatch(l -> l.contains("action=userInfo") || l.contains("action=withdrawInfo")));

        String tel = Ui.freshUser("").tel;
        // the login reply has brought the type already: the badge reads its level all the same
        main.pause().resume();
        Ui.settle();
        assertEquals("普通会员", Ui.text(my, R.id.text_member));
        Store.User u = Ui.server().store.userByTel(tel);
        // These fields are changed on the server record; only the next resume makes the app fetch
        // and show them.
        u.balance = new BigDecimal("88.5");
        u.score = 321;
        u.type = 3;
        // A withdrawal with status 0 adds to text_my_money_check (12元) and one with status 1 adds
        // to text_my_money_tixian (30元); the team figure stays 0元 because nothing feeds it here.
        withdraw(u, "12", 0);
        withdraw(u, "30", 1);
        main.pause().resume();
        // Waits on both the member label and a withdraw figure, so the checks below run only after
        // the refreshed replies have arrived.
        Ui.waitFor(() -> "钻石会员".equals(Ui.text(my, R.id.text_member)) && "30元".equals(Ui.text(my, R.id.text_my_money_tixian)));
        assertEquals("88.5", Ui.text(my, R.id.text_my_money));
        assertEquals("12元", Ui.text(my, R.id.text_my_money_check));
        assertEquals("0元", Ui.text(my, R.id.text_my_money_team));
        assertEquals("邀请码：" + u.inviteCode, Ui.text(my, R.id.text_invite));
        assertEquals(u.username, Ui.text(my, R.id.text_username));
        assertEquals(321, UserInfo.score);

        // Tapping the avatar opens a PhotoDialog.
        my.findViewById(R.id.image_head).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo instanceof PhotoDialog && photo.isShowing());
    }

    /**
     * Puts a withdrawal row owned by u into the Store under a fresh id; status chooses which of
     * the tab's totals it counts toward.
     */
    private static void withdraw(Store.User u, String amount, int status) {
        Store.Withdraw w = new Store.Withdraw();
        w.id = Ui.server().store.newId();
        w.userId = u.id;
        w.amount = new BigDecimal(amount);
        w.status = status;
        w.addtime = Store.now();
        Ui.server().store.withdraws.put(w.id, w);
    }

    @Test
    public void settingsShowVersionAndAgreementThenLogOut() throws Exception {
        Ui.freshUser("");
        // A WeChat login type and refresh token are stored first, so the checks after logout can
        // show that both were reset.
        MyApplication.saveLoginType(MyApplication.LOGIN_TYPE_WX);
        MyApplication.saveWXRefreshToken("some-refresh-token");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View my = AccountUi.myTab(main.get()).getView();
        my.findViewById(R.id.ll_setting).performClick();
        SettingActivity setting = Ui.next(main.get(), SettingActivity.class);
        assertEquals("1.0", Ui.text(setting, R.id.text_version));

        Ui.click(setting, R.id.ll_privacy);
        PrivacyActivity privacy = Ui.next(setting, PrivacyActivity.class);
        assertTrue(Ui.withText(privacy.getWindow().getDecorView(), privacy.getString(R.string.privacy_content)) != null);

        // main is paused before logout, so resuming it afterwards redraws the My tab in its
        // logged-out state.
        main.pause();
        Ui.click(setting, R.id.text_logout);
        assertEquals("账号已退出", Ui.toast());
        assertTrue(setting.isFinishing());
        assertTrue(Formats.isEmptyStr(UserInfo.user_id) && Formats.isEmptyStr(UserInfo.auth_token));
        // Logout empties the saved phone and password and the refresh token, and sets the login
        // type back to phone.
        assertArrayEquals(new String[]{"", ""}, MyApplication.readLoginInfo());
        assertEquals("", MyApplication.readWXRefreshToken());
        assertEquals(MyApplication.LOGIN_TYPE_TEL, MyApplication.readLoginType());
        main.resume();
        assertEquals("未登录", Ui.text(my, R.id.text_username));
        assertEquals("点击登录", Ui.text(my, R.id.text_member));
    }

    @Test
    public void feedbackCountsCharactersAndIsStored() {
        UserInfo.clear();
        Ui.login(Ui.TEL, Ui.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountUi.myTab(main).getView().findViewById(R.id.ll_opinion).performClick();
        OpinionActivity opinion = Ui.next(main, OpinionActivity.class);
        assertEquals("0/140", Ui.text(opinion, R.id.editlayout_text_sishu));

        int from = Ui.server().log.size();
        Ui.click(opinion, R.id.text_commit);
        // Empty feedback is refused locally, so the toast is read at once.
        assertEquals("请输入您要反馈的意见", Ui.toast());

        // typing past 140 characters drops what is typed beyond them
        EditText edit = opinion.findViewById(R.id.editlayout_edit);
        // 139 copies of 好 plus one digit from nanoTime make exactly 140 characters; the digit
        // varies between runs, so the stored suggestion can be told apart.
        edit.setText(new String(new char[139]).replace('\0', '好') + System.nanoTime() % 10);
        assertEquals("140/140", Ui.text(opinion, R.id.editlayout_text_sishu));
        edit.setSelection(140);
        // A 141st character inserted at the end is dropped, so length and counter stay at 140.
        edit.getText().insert(140, "酒");
        assertEquals(140, edit.length());
        assertEquals("140/140", Ui.text(opinion, R.id.editlayout_text_sishu));

        String content = edit.getText().toString();
        Ui.click(opinion, R.id.text_commit);
        Ui.waitFor(() -> "您的意见已反馈给我们了，谢谢您的支持！".equals(Ui.toast()));
        // The server stores each suggestion as the user id, ": " and the content.
        assertTrue(Ui.server().store.suggestions.contains(Ui.server().store.userByTel(Ui.TEL).id + ": " + content));
        assertEquals(1, Ui.logSince(from).stream().filter(l -> l.contains("action=suggestion")).count());
    }

    @Test
    public void aboutUsShowsTheCompanyText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountUi.myTab(main).getView().findViewById(R.id.ll_about).performClick();
        AboutUsActivity about = Ui.next(main, AboutUsActivity.class);
        String company = Ui.server().store.texts.get("company");
        // The about text comes from the server's "company" text, so the test waits until it is
        // shown.
        Ui.waitFor(() -> company.equals(Ui.text(about, R.id.text_about_content)));
    }

    @Test
    public void newerServerVersionIsAnnounced() {
        // The seeded version is kept so the finally block can restore it for other tests.
        String seeded = Ui.server().store.texts.get("version");
        try {
            int from = Ui.server().log.size();
            Robolectric.buildActivity(MainActivity.class).setup();
            // The first start only waits for its version request, so that reply is handled before
            // the server's version is raised to 1.1.
            Ui.waitFor(() -> Ui.logSince(from).stream().anyMatch(l -> l.contains("action=version")));
            Ui.server().store.texts.put("version", "1.1");
            Robolectric.buildActivity(MainActivity.class).setup();
            Ui.waitFor(() -> !updateDialogs().isEmpty());
            List<CommomDialog> shown = updateDialogs();
            // Exactly one update dialog means the first start, with the seeded version, announced
            // nothing, and the second announced 1.1 once.
            assertEquals(1, shown.size());
            assertEquals("发现新版本 1.1", shown.get(0).getTextView().getText().toString());
        } finally {
            Ui.server().store.texts.put("version", seeded);
        }
    }

    /**
     * Keeps only CommomDialogs that are still showing and have the title 版本更新, so other dialogs do
     * not count.
     */
    private static List<CommomDialog> updateDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommomDialog && d.isShowing()
                && "版本更新".equals(Ui.text(d.getWindow().getDecorView(), R.id.text_title)))
                .map(d -> (CommomDialog) d).collect(Collectors.toList());
    }
}
