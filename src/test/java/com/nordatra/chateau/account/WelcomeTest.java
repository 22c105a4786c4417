/*
 * Tests WelcomeActivity's start: the consent dialog that shows until agreement is stored, the
 * two-second wait before MainActivity, and the silent sign-in from a saved phone login or a saved
 * WeChat refresh token. ShadowLooper.idleMainLooper moves the main looper forward to cross that
 * wait. Values saved through MyApplication before each start decide which path runs.
 */
package com.nordatra.chateau.account;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.base.MyApplication;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.WelcomeActivity;
import com.nordatra.chateau.view.my.setting.PrivacyActivity;
import com.nordatra.chateau.widget.CommomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consent on the first start, the agreement from the consent dialog, and auto-login at start. */
@RunWith(ShopTestRunner.class)
public class WelcomeTest {

    @Test
    public void consentDialogLinksTheAgreementAndOnlyAgreeIsStored() {
        UserInfo.clear();
        WelcomeActivity welcome = Ui.start(WelcomeActivity.class);
        // On a start with no stored agreement, the latest dialog is the consent CommomDialog.
        CommomDialog consent = (CommomDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        // the 《…》 span opens PrivacyActivity, which shows the agreement
        TextView text = consent.getTextView();
        Spanned shown = (Spanned) text.getText();
        // Exactly one clickable span is expected; calling its onClick starts PrivacyActivity.
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("《用户协议和隐私政策》", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        links[0].onClick(text);
        PrivacyActivity privacy = Ui.next(welcome, PrivacyActivity.class);
        assertTrue(Ui.withText(privacy.getWindow().getDecorView(), privacy.getString(R.string.privacy_content)) != null);

        // 暂不使用 stores nothing but still goes on to MainActivity two seconds later
        consent.findViewById(R.id.dialog_tv_cancel).performClick();
        assertFalse(MyApplication.readAgreePrivacyInfo());
        // After 1900 ms nothing has started; 100 ms more reaches the two seconds, and MainActivity
        // starts.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // so the next start asks again; 同意 is stored
        welcome = Ui.start(WelcomeActivity.class);
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog instance shows on the next start, because 暂不使用 stored nothing.
        assertTrue(again != consent && again.isShowing());
        again.findViewById(R.id.dialog_tv_submit).performClick();
        assertTrue(MyApplication.readAgreePrivacyInfo());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // and the start after that goes on without a dialog
        int dialogs = ShadowDialog.getShownDialogs().size();
        welcome = Ui.start(WelcomeActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedPhoneLoginSignsInSilently() {
        UserInfo.clear();
        // Agreement is stored, so no dialog blocks the start; the saved phone and password drive
        // the silent login.
        MyApplication.saveAgreePrivacyInfo(true);
        MyApplication.saveLoginInfo(Ui.TEL, Ui.PASSWORD);
        Ui.start(WelcomeActivity.class);
        Ui.waitFor(() -> !Formats.isEmptyStr(UserInfo.auth_token));
        Store.User ready = Ui.server().store.userByTel(Ui.TEL);
        assertEquals("" + ready.id, UserInfo.user_id);
        assertEquals(Formats.md5(ready.id + "+" + ready.safeCode), UserInfo.auth_token);
        assertEquals(ready.username, UserInfo.username);
    }

    @Test
    public void storedWeChatLoginTakesTheWeChatPath() throws Exception {
        UserInfo.clear();
        MyApplication.saveAgreePrivacyInfo(true);
        MyApplication.saveLoginType(MyApplication.LOGIN_TYPE_WX);
        Ui.start(WelcomeActivity.class);
        // A saved WeChat login type without WeChat installed only shows a toast.
        assertEquals("未检测到微信程序,无法使用微信登录", Ui.toast());

        // with WeChat installed and the refresh token of an earlier WeChat sign-in
        AccountUi.installWeChat();
        // The server gets an entry for this refresh token that points at the openid of the Ui.TEL
        // account, and the app saves the same token.
        Ui.server().store.wxTokens.put("r:welcome-refresh", "oChateauReady01");
        MyApplication.saveWXRefreshToken("welcome-refresh");
        int from = Ui.server().log.size();
        Ui.start(WelcomeActivity.class);
        Ui.waitFor(() -> !Formats.isEmptyStr(UserInfo.auth_token));
        Store.User ready = Ui.server().store.userByTel(Ui.TEL);
        assertEquals("" + ready.id, UserInfo.user_id);
        assertEquals(Formats.md5(ready.id + "+" + ready.safeCode), UserInfo.auth_token);
        assertEquals(MyApplication.LOGIN_TYPE_WX, MyApplication.readLoginType());
        String requests = String.join("\n", Ui.logSince(from));
        // The refresh request, not the access_token exchange, must appear along with userinfo and
        // wxLogin.
        assertTrue(requests, requests.contains("/sns/oauth2/refresh_token") && requests.contains("/sns/userinfo")
                && requests.contains("action=wxLogin"));
    }
}
