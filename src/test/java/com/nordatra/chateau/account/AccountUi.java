package com.nordatra.chateau.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.MyFragment;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Random;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: fresh accounts, the My tab, the WeChat app's part. */
final class AccountUi {
    private static final Random RANDOM = new Random();

    private AccountUi() {
    }

    /** A phone number the server does not know yet. */
    static String freshTel() {
        String tel;
        do {
            tel = "139" + String.format("%08d", RANDOM.nextInt(100000000));
        } while (Ui.server().store.userByTel(tel) != null || Ui.server().store.smsCodes.containsKey(tel));
        return tel;
    }

    /** Registers a new phone through LoginActivity's register pane (telCheck, sendRegCode, regist). */
    static void register(String tel, String password, String invite) {
        LoginActivity login = Ui.start(LoginActivity.class);
        Ui.click(login, R.id.rb_register);
        Ui.type(login, R.id.edit_register_tel, tel);
        Ui.click(login, R.id.text_check);
        Ui.waitFor(() -> "验证码发送成功".equals(Ui.toast()));
        Ui.type(login, R.id.edit_register_check, Ui.sms(tel));
        Ui.type(login, R.id.edit_register_password, password);
        Ui.type(login, R.id.edit_register_password_again, password);
        Ui.type(login, R.id.edit_register_invite, invite);
        Ui.click(login, R.id.text_register);
        Ui.waitFor(() -> Ui.server().store.userByTel(tel) != null);
    }

    /** A new account, logged in; returns its phone. */
    static String newUserLoggedIn(String password) {
        String tel = freshTel();
        register(tel, password, "");
        UserInfo.clear();
        Ui.login(tel, password);
        return tel;
    }

    /** Opens the screen the given one has just started, keeping its controller (to pause and resume it). */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Selects MainActivity's 我的 tab and returns its fragment. */
    static MyFragment myTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(4).select();
        ShadowLooper.idleMainLooper();
        return (MyFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFragment).findFirst().get();
    }

    /** True when some TextView under the view shows exactly the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Lets the SDK find WeChat installed, signed as the SDK checks. */
    static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Plays WeChat's part after a SendAuth request: hands the authorisation code (null: the user cancelled) to wxapi.WXEntryActivity. */
    static void weChatAuthorises(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_login";
        Bundle b = new Bundle();
        resp.toBundle(b);
        String c = "weixin://sendresp", p = "com.tencent.mm";
        int v = 0x28000000;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b);
        i.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        i.putExtra("_mmessage_content", c);
        i.putExtra("_mmessage_sdkVersion", v);
        i.putExtra("_mmessage_appPackage", p);
        i.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(c, v, p));
        Robolectric.buildActivity(WXEntryActivity.class, i).setup();
    }
}
