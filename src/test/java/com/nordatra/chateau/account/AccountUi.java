/*
 * Static helpers shared by the account tests. myTab switches MainActivity to its fifth tab and
 * returns the MyFragment. installWeChat registers a WeChat package carrying the signature the SDK
 * checks for, so the SDK finds the app installed. weChatAuthorises builds the intent the WeChat
 * app would send back after a login request and starts WXEntryActivity with it. Call installWeChat
 * before the app asks the SDK about WeChat, and weChatAuthorises once the app has sent its
 * SendAuth request.
 */
package com.nordatra.chateau.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.MyFragment;
import com.nordatra.chateau.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: the My tab, the WeChat app's part. */
final class AccountUi {
    private AccountUi() {
    }

    /** Selects MainActivity's 我的 tab and returns its fragment. */
    static MyFragment myTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(4).select();
        // Idling the main looper lets the tab switch and the fragment commit finish before the
        // lookup.
        ShadowLooper.idleMainLooper();
        // Fails with NoSuchElementException if no MyFragment has been added.
        return (MyFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFragment).findFirst().get();
    }

    /** Lets the SDK find WeChat installed, signed as the SDK checks. */
    static void installWeChat() throws Exception {
        // The signature is read through reflection from the SDK's own private constant, so the
        // package matches whatever the SDK expects.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Robolectric's package manager then reports this package as installed when the SDK looks
        // it up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Plays WeChat's part after a SendAuth request: hands the authorisation code (null: the user cancelled) to wxapi.WXEntryActivity. */
    static void weChatAuthorises(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A null code stands for a cancelled login: errCode becomes ERR_USER_CANCEL, and
        // WXEntryActivity answers that with its login error broadcast.
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_login";
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle, which becomes the intent's extras
        // below.
        resp.toBundle(bundle);
        String content = "weixin://sendresp", appPackage = "com.tencent.mm";
        int sdkVersion = 0x28000000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // content, sdkVersion and appPackage each go in as their own extra and are also passed to
        // the checksum call, so both places use the same values.
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", appPackage);
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, appPackage));
        // setup() runs WXEntryActivity's onCreate, which hands this intent to the SDK.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }
}
