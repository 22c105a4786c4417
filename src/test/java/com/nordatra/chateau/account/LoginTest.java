/*
 * Drives the sign-in screens under Robolectric against the shop server reached through
 * Ui.server(), and checks both the screens and that server's Store and request log. Each test
 * first clears UserInfo or creates a fresh user, so an earlier sign-in cannot leak in. It then
 * taps views through Ui helpers and uses Ui.waitFor for toasts and finishing screens, because
 * server replies arrive later. Sent SMS codes are read back with Ui.sms, and WeChat is simulated
 * with AccountUi.installWeChat and AccountUi.weChatAuthorises.
 */
package com.nordatra.chateau.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.base.MyApplication;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.login.BindTelActivity;
import com.nordatra.chateau.view.login.FindPasswordActivity;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.view.my.collect.MyCollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login, registering, resetting a forgotten password, WeChat login and binding a phone to a new WeChat account. */
@RunWith(ShopTestRunner.class)
public class LoginTest {

    @Test
    public void phoneLoginFromMyTabShowsNameAndLevel() {
        // Starting logged out makes the member label show the log-in prompt, which is the entry
        // point this test taps.
        UserInfo.clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab's view is kept and read again after the login, so the later checks see this same
        // view redrawn on resume.
        View my = AccountUi.myTab(main.get()).getView();
        assertEquals("点击登录", Ui.text(my, R.id.text_member));
        my.findViewById(R.id.text_member).performClick();
        // Ui.next takes the LoginActivity that the tap on the member label started from main.
        LoginActivity login = Ui.next(main.get(), LoginActivity.class);

        // a wrong password shows the server's message and stays logged out
        Ui.type(login, R.id.edit_login_tel, Ui.TEL);
        Ui.type(login, R.id.edit_login_password, "wrong-password");
        Ui.click(login, R.id.text_login);
        // The toast is awaited because the login reply comes back asynchronously; a screen that is
        // not finishing and an empty auth_token show that the failure stored nothing.
        Ui.waitFor(() -> "密码错误".equals(Ui.toast()));
        assertFalse(login.isFinishing());
        assertTrue(Formats.isEmptyStr(UserInfo.auth_token));

        Ui.type(login, R.id.edit_login_password, Ui.PASSWORD);
        Ui.click(login, R.id.text_login);
        // A successful login is detected by the login screen finishing, not by a toast.
        Ui.waitFor(login::isFinishing);
        // Pausing and resuming MainActivity lets the My tab redraw from the UserInfo that the
        // login filled.
        main.pause().resume();
        Store.User ready = Ui.server().store.userByTel(Ui.TEL);
        assertEquals(ready.username, Ui.text(my, R.id.text_username));
        // The badge is chosen by the user's type as an index into this array, so type 2 expects
        // ic_member_2; the order must follow the types 0 to 3.
        int[] badges = {R.drawable.ic_member_0, R.drawable.ic_member_1, R.drawable.ic_member_2, R.drawable.ic_member_3};
        // getCreatedFromResId tells which drawable resource the label's background was inflated
        // from.
        assertEquals(badges[ready.type], shadowOf(my.findViewById(R.id.text_member).getBackground()).getCreatedFromResId());
    }

    @Test
    public void registerRefusesBadInputThenTheNewAccountLogsIn() {
        UserInfo.clear();
        LoginActivity login = Ui.start(LoginActivity.class);
        Ui.click(login, R.id.rb_register);
        // An empty number is refused before any request, so the toast can be read at once without
        // waiting.
        Ui.click(login, R.id.text_check);
        assertEquals("请输入手机号", Ui.toast());
        // a refused number shows why and lets the code be asked for again
        Ui.type(login, R.id.edit_register_tel, "1380000");
        Ui.click(login, R.id.text_check);
        Ui.waitFor(() -> "请输入正确的手机号".equals(Ui.toast()));
        // The code button stays enabled after a refused number, so no countdown has locked it.
        assertTrue(login.findViewById(R.id.text_check).isEnabled());
        Ui.type(login, R.id.edit_register_tel, Ui.TEL);
        Ui.click(login, R.id.text_check);
        // Ui.TEL is an account that is already registered, so the server refuses to send it a
        // code.
        Ui.waitFor(() -> "该手机号已注册".equals(Ui.toast()));

        String tel = Ui.freshTel();
        Ui.type(login, R.id.edit_register_tel, tel);
        Ui.click(login, R.id.text_check);
        Ui.waitFor(() -> "验证码发送成功".equals(Ui.toast()));
        Ui.type(login, R.id.edit_register_password, "abc123");
        Ui.type(login, R.id.edit_register_password_again, "abc124");
        Ui.type(login, R.id.edit_register_invite, "CH0001");
        // Types a code that surely differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        Ui.type(login, R.id.edit_register_check, "000000".equals(Ui.sms(tel)) ? "111111" : "000000");
        Ui.click(login, R.id.text_register);
        // A password mismatch is caught before any request, so this toast is checked straight
        // away.
        assertEquals("两次输入密码不一致", Ui.toast());
        Ui.type(login, R.id.edit_register_password_again, "abc123");
        Ui.click(login, R.id.text_register);
        Ui.waitFor(() -> "验证码错误".equals(Ui.toast()));
        // A wrong code must leave the server without any user for this number.
        assertTrue(Ui.server().store.userByTel(tel) == null);

        Ui.type(login, R.id.edit_register_check, Ui.sms(tel));
        Ui.click(login, R.id.text_register);
        Ui.waitFor(() -> "注册成功".equals(Ui.toast()));
        // After registering, the login form (ll_login) is visible again, ready for the new
        // account.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        Store.User created = Ui.server().store.userByTel(tel);
        // The invite code typed at registration is kept as the new user's inviter.
        assertEquals("CH0001", created.inviter);

        // Signing in with the new credentials proves the account works; UserInfo is then compared
        // with the created record.
        Ui.login(tel, "abc123");
        assertEquals("" + created.id, UserInfo.user_id);
        assertEquals(tel, UserInfo.tel);
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        String tel = Ui.freshUser("").tel;
        // Clearing UserInfo after creating the user starts the reset from a logged-out state.
        UserInfo.clear();
        LoginActivity login = Ui.start(LoginActivity.class);
        Ui.click(login, R.id.text_forget_pw);
        FindPasswordActivity find = Ui.next(login, FindPasswordActivity.class);

        // A number the server does not know is refused for a password reset.
        Ui.type(find, R.id.edit_tel, Ui.freshTel());
        Ui.click(find, R.id.text_check);
        Ui.waitFor(() -> "该手机号尚未注册".equals(Ui.toast()));

        Ui.type(find, R.id.edit_tel, tel);
        Ui.click(find, R.id.text_check);
        Ui.waitFor(() -> "验证码发送成功".equals(Ui.toast()));
        Ui.type(find, R.id.edit_check, Ui.sms(tel));
        Ui.type(find, R.id.edit_password, "new456");
        Ui.type(find, R.id.edit_password_again, "new456");
        Ui.click(find, R.id.text_commit);
        Ui.waitFor(() -> "修改成功".equals(Ui.toast()));
        // The reset screen closes itself once the server confirms, and the server now holds the
        // new password.
        assertTrue(find.isFinishing());
        assertEquals("new456", Ui.server().store.userByTel(tel).password);

        login = Ui.start(LoginActivity.class);
        Ui.type(login, R.id.edit_login_tel, tel);
        // The old FRESH_PASSWORD must now fail, which proves it was replaced before new456 is
        // tried.
        Ui.type(login, R.id.edit_login_password, Ui.FRESH_PASSWORD);
        Ui.click(login, R.id.text_login);
        Ui.waitFor(() -> "密码错误".equals(Ui.toast()));
        Ui.login(tel, "new456");
        assertEquals("" + Ui.server().store.userByTel(tel).id, UserInfo.user_id);
    }

    @Test
    public void weChatLoginSignsInAKnownAccount() throws Exception {
        UserInfo.clear();
        // With no stored refresh token, the WeChat sign-in must go through the authorisation-code
        // exchange (/sns/oauth2/access_token) asserted at the end.
        MyApplication.saveWXRefreshToken("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab's replies end their share of the loading dialog before the sign-in starts
        Ui.settle();
        // Tapping 我的收藏 while logged out starts LoginActivity for a result; that intent is kept as
        // the gate so its result can be handed back to main later.
        AccountUi.myTab(main).getView().findViewById(R.id.ll_collect).performClick();
        Intent gate = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric does not start the activity itself, so it is built from the same gate
        // intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        Ui.click(login, R.id.v_login_by_wx);
        // Without WeChat installed the tap only shows a toast and starts nothing.
        assertEquals("未检测到微信程序,无法使用微信登录", Ui.toast());

        AccountUi.installWeChat();
        Ui.click(login, R.id.v_login_by_wx);
        // With WeChat installed, the tap launches an activity in the WeChat package.
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());
        // A null authorisation makes the fetch of WeChat info fail: the test expects the failure
        // toast, no dialog still showing, the screen still open and no token.
        AccountUi.weChatAuthorises(null);
        Ui.waitFor(() -> "微信信息获取失败".equals(Ui.toast()));
        // Every dialog shown so far must be closed, so no loading dialog is left on screen after
        // the failure.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(login.isFinishing());
        assertTrue(Formats.isEmptyStr(UserInfo.auth_token));

        // a second tap after the cancel: one sign-in sends one wxLogin
        Ui.click(login, R.id.v_login_by_wx);
        // from marks the log size, so logSince sees only the requests of this second sign-in.
        int from = Ui.server().log.size();
        AccountUi.weChatAuthorises("oChateauReady01");
        Ui.waitFor(login::isFinishing);
        Ui.settle();
        // Exactly one wxLogin request must be sent: the cancelled first attempt must not send one
        // as well.
        assertEquals(1, Ui.logSince(from).stream().filter(l -> l.contains("action=wxLogin")).count());
        // the gate opens 我的收藏
        shadowOf(main).receiveResult(gate, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Ui.started(main, MyCollectActivity.class);
        Store.User ready = Ui.server().store.userByTel(Ui.TEL);
        assertEquals("" + ready.id, UserInfo.user_id);
        // The auth token is md5 of the id, "+" and the safeCode; id 7 with safeCode abc would give
        // md5("7+abc").
        assertEquals(Formats.md5(ready.id + "+" + ready.safeCode), UserInfo.auth_token);
        assertEquals(MyApplication.LOGIN_TYPE_WX, MyApplication.readLoginType());
        String requests = String.join("\n", Ui.logSince(from));
        // The joined log is the assertion message, so a failure shows which requests went out.
        assertTrue(requests, requests.contains("action=getSecretKey") && requests.contains("/sns/oauth2/access_token")
                && requests.contains("/sns/auth") && requests.contains("/sns/userinfo") && requests.contains("action=wxLogin"));
    }

    @Test
    public void newWeChatAccountBindsAPhone() throws Exception {
        UserInfo.clear();
        MyApplication.saveWXRefreshToken("");
        AccountUi.installWeChat();
        LoginActivity login = Ui.start(LoginActivity.class);
        Ui.click(login, R.id.v_login_by_wx);
        // Taking the WeChat launch intent off the queue leaves the next intent started for a
        // result to be the bind screen.
        shadowOf(login).getNextStartedActivityForResult();
        // An openid built from a fresh number is unknown to the server, so wxLogin finds no
        // account and the app asks for a phone to bind.
        String openid = "oNew" + Ui.freshTel();
        AccountUi.weChatAuthorises(openid);
        // Waits until the app, after the server reply, starts another activity for a result.
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bindIntent = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BindTelActivity.class.getName(), bindIntent.intent.getComponent().getClassName());
        BindTelActivity bind = Robolectric.buildActivity(BindTelActivity.class, bindIntent.intent).setup().get();

        String tel = Ui.freshTel();
        Ui.type(bind, R.id.edit_tel, tel);
        Ui.click(bind, R.id.text_check);
        Ui.waitFor(() -> "验证码发送成功".equals(Ui.toast()));
        Ui.type(bind, R.id.edit_check, Ui.sms(tel));
        Ui.click(bind, R.id.text_commit);
        Ui.waitFor(bind::isFinishing);
        // Handing the bind screen's result to LoginActivity must make the login screen finish as
        // well.
        shadowOf(login).receiveResult(bindIntent.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(login.isFinishing());

        Store.User bound = Ui.server().store.userByTel(tel);
        // The new account carries the WeChat openid and is signed in as a WeChat login;
        // readLoginInfo()[0] holds the bound phone.
        assertEquals(openid, bound.openid);
        assertEquals("" + bound.id, UserInfo.user_id);
        assertEquals(Formats.md5(bound.id + "+" + bound.safeCode), UserInfo.auth_token);
        assertEquals(MyApplication.LOGIN_TYPE_WX, MyApplication.readLoginType());
        assertEquals(tel, MyApplication.readLoginInfo()[0]);
        // back on 我的, the account's userInfo brings the bound phone
        View my = AccountUi.myTab(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        Ui.waitFor(() -> tel.equals(UserInfo.tel));
        assertEquals(bound.username, Ui.text(my, R.id.text_username));
    }
}
