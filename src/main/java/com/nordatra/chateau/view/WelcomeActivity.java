/*
 * Shows the launch screen, asks once for privacy consent, then tries an automatic sign-in and
 * moves on to MainActivity after two seconds. onCreate calls init at once when consent was stored
 * earlier. Otherwise it shows a dialog whose listener runs init whatever confirm is, and saves
 * consent only on confirm. init registers WXLoginReceiver for three WeChat login broadcasts, then
 * posts a saved phone/password login or starts WeChat auth, which either requests a new
 * authorization or refreshes a stored token. Broadcasts from that flow drive the next step through
 * the receiver, while the empty ILogin callbacks leave navigation unaffected by login results.
 */
package com.nordatra.chateau.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.MyApplication;
import com.nordatra.chateau.common.WXLoginInfo;
import com.nordatra.chateau.presenter.user.UserPresenter;
import com.nordatra.chateau.presenter.user.interfaces.ILogin;
import com.nordatra.chateau.presenter.wx.WXLoginPresenter;
import com.nordatra.chateau.utils.ClickKeyWord;
import com.nordatra.chateau.utils.ColorResUtil;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.setting.PrivacyActivity;
import com.nordatra.chateau.widget.CommomDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Pattern;

public class WelcomeActivity extends BaseActivity implements ILogin {

    // WeChat open platform app id
    private static final String WX_ID = "YOUR_WX_APP_ID";

    /**
     * Matches a run between 《 and 》 with no 》 inside, so the clickable span covers exactly the
     * bracketed agreement title in the consent text.
     */
    private final Pattern PRIVACY_LINK_PATTERN = Pattern.compile("《[^》]+》");
    private UserPresenter userPresenter;
    /**
     * Set only in init; it stays null when init never ran, which onDestroy checks before
     * unregistering.
     */
    private WXLoginReceiver wxLoginReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        if (MyApplication.readAgreePrivacyInfo()) {
            init();
        } else {
            final CommomDialog dialog = new CommomDialog(this, "", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(CommomDialog dialog, boolean confirm) {
                    // Only a confirm stores the consent flag that onCreate checks, so after a
                    // decline this dialog branch is taken again on a later launch.
                    if (confirm) {
                        MyApplication.saveAgreePrivacyInfo(true);
                    }
                    // Startup continues on either choice; the dialog is dismissed after init has
                    // scheduled navigation.
                    init();
                    dialog.dismiss();
                }
            });
            dialog.setTitle("用户协议和隐私政策")
                    .setNegativeButton("暂不使用").show();
            TextView textView = dialog.getTextView();
            final String PRIVACY = "请仔细阅读并充分理解《用户协议和隐私政策》各条款，为了更好的为您服务，我们会获取您的部分设备信息。点击同意后表示您同意我们的协议并开始使用高地酒藏应用。您可以在“设置”中查看协议详细条款。";
            // Plain text is set first; setKeywordClickable below gets the same text wrapped in a
            // SpannableString and marks the pattern matches in it.
            textView.setText(PRIVACY);
            ClickKeyWord clickKeyWord = new ClickKeyWord(new ClickKeyWord.OnTextViewClickListener() {
                @Override
                public void clickTextView() {
                    toAct(PrivacyActivity.class);
                }

                @Override
                public void setStyle(TextPaint ds) {
                    ds.setColor(ColorResUtil.getColor(WelcomeActivity.this, R.color.blue));
                }
            });
            SpannableString spannableString = new SpannableString(PRIVACY);
            clickKeyWord.setKeywordClickable(textView, spannableString, PRIVACY_LINK_PATTERN);
        }
    }

    private void init() {
        userPresenter = new UserPresenter(this);
        wxLoginReceiver = new WXLoginReceiver();
        // These action names must match the strings broadcast by the WeChat login flow and the
        // cases in WXLoginReceiver.onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_login_suc");
        intentFilter.addAction("wx_login_err");
        intentFilter.addAction("wx_login_refresh_err");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, wxLoginReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Any other stored login type skips auto-login, but navigation is still scheduled below.
        switch (MyApplication.readLoginType()) {
            case MyApplication.LOGIN_TYPE_TEL:
                String[] loginInfo = MyApplication.readLoginInfo();
                String tel = loginInfo[0];
                String password = loginInfo[1];
                // readLoginInfo is indexed as [phone, password]; auto-login is attempted only when
                // both are non-empty.
                if (!Formats.isEmptyStr(tel) && !Formats.isEmptyStr(password)) {
                    userPresenter.postDataNoDialog("login", tel, password);
                }
                break;
            case MyApplication.LOGIN_TYPE_WX:
                startWXLogin();
                break;
        }
        // Navigation is scheduled whether or not a login request is still in flight.
        toActDelayed(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the activity is destroyed before init ran, for example while the consent
        // dialog is still open.
        if (wxLoginReceiver != null) {
            unregisterReceiver(wxLoginReceiver);
        }
    }

    /**
     * Converts seconds to milliseconds, so toActDelayed(2) waits 2000 ms; new Handler() posts to
     * the calling thread's looper, here the main thread.
     */
    private void toActDelayed(int second) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toAct(MainActivity.class, true);
            }
        }, second * 1000);
    }

    /**
     * Left empty: login success or failure does not change what this screen does.
     */
    @Override
    public void execute(String action, String data) {
    }

    @Override
    public void fail(String action) {
    }

    private void startWXLogin() {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, WX_ID);
        api.registerApp(WX_ID);
        // Without WeChat installed only the toast is shown; no auth or refresh starts, and
        // navigation from init still happens.
        if (!api.isWXAppInstalled()) {
            showToast("未检测到微信程序,无法使用微信登录");
            return;
        }
        String refresh_token = MyApplication.readWXRefreshToken();
        // No stored refresh token means a full authorization request; otherwise the token is
        // refreshed, and the receiver's wx_login_refresh_err case falls back to the same full
        // request.
        if (TextUtils.isEmpty(refresh_token)) {
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo requests the user's profile; state is echoed back in the WeChat auth
            // response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            api.sendReq(req);
        } else {
            WXLoginPresenter wxLoginPresenter = new WXLoginPresenter(this);
            wxLoginPresenter.refreshToken(refresh_token);
        }
    }

    /**
     * Maps each registered broadcast to a next step: a refresh failure starts a new authorization,
     * success sends the profile to the server's wxLogin call, and the remaining action,
     * wx_login_err, shows an error toast.
     */
    public class WXLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case "wx_login_refresh_err":
                    // If WeChat is missing this returns silently, with no toast unlike
                    // startWXLogin.
                    final IWXAPI api = WXAPIFactory.createWXAPI(WelcomeActivity.this, WX_ID);
                    api.registerApp(WX_ID);
                    if (!api.isWXAppInstalled()) return;
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login";
                    api.sendReq(req);
                    break;
                case "wx_login_suc":
                    // Reads WXLoginInfo's static fields, so they must be filled before
                    // wx_login_suc is broadcast.
                    userPresenter.postDataNoDialog("wxLogin", WXLoginInfo.user_openid,
                            WXLoginInfo.nickname, WXLoginInfo.sex, WXLoginInfo.headimgurl);
                    break;
                default:
                    showToast("微信信息获取失败");
            }
        }
    }
}
