/*
 * Runs a screen with a sign-in pane and a sign-up pane, switched by a radio group, plus a WeChat
 * sign-in path. Taps in onClick send requests to a UserPresenter, which answers through execute on
 * success or fail on failure, keyed by action strings such as "login", "regist" and "telCheck".
 * Each submit button is disabled when its request is sent and re-enabled in those callbacks.
 * Sign-up runs in order: telCheck, then, for an unregistered number, a 60-second countdown and
 * sendRegCode, then regist with the number captured at check time. WeChat sign-in registers a
 * broadcast receiver and either asks the SDK for authorization or refreshes a stored token; a
 * success broadcast posts wxLogin, whose result may pass through BindTelActivity before the screen
 * closes with RESULT_OK.
 */
package com.nordatra.chateau.view.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.nordatra.chateau.utils.BtnEnableUtil;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.widget.WaitingDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, tab-change and ILogin listener, so one instance receives both UI events
 * and presenter results.
 */
public class LoginActivity extends BaseActivity implements ILogin, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioButton rb_login, rb_register;
    private View v_login_index, v_register_index;
    private LinearLayout ll_login, ll_register;
    private EditText edit_login_tel, edit_login_password;
    private TextView text_login;
    private EditText edit_register_tel, edit_register_check;
    private TextView text_check;
    private EditText edit_register_password, edit_register_password_again, edit_register_invite;
    private TextView text_register;

    /**
     * Built in onCreate with this activity as its callback target; the WeChat receiver also posts
     * through it.
     */
    private UserPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.fl_back).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener(this);
        rb_login = findViewById(R.id.rb_login);
        rb_register = findViewById(R.id.rb_register);

        v_login_index = findViewById(R.id.v_login_index);
        v_register_index = findViewById(R.id.v_register_index);

        ll_login = findViewById(R.id.ll_login);
        ll_register = findViewById(R.id.ll_register);

        //登录
        edit_login_tel = findViewById(R.id.edit_login_tel);
        edit_login_password = findViewById(R.id.edit_login_password);
        text_login = findViewById(R.id.text_login);
        text_login.setOnClickListener(this);
        // The login button and both login fields are handed to BtnEnableUtil; onClick also
        // disables the button by hand while a login request is pending.
        new BtnEnableUtil(text_login).setTextWatcher(edit_login_tel, edit_login_password);
        findViewById(R.id.text_forget_pw).setOnClickListener(this);
        findViewById(R.id.v_login_by_qq).setOnClickListener(this);
        findViewById(R.id.v_login_by_wx).setOnClickListener(this);
        findViewById(R.id.v_login_by_ali).setOnClickListener(this);

        //注册
        edit_register_tel = findViewById(R.id.edit_register_tel);
        // Any edit to the sign-up number clears the entered code, so a code typed for one number
        // is not left beside another. The edit_register_check lookup below runs before any user
        // edit can fire this watcher.
        edit_register_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edit_register_check.setText("");
            }
        });
        edit_register_check = findViewById(R.id.edit_register_check);
        text_check = findViewById(R.id.text_check);
        text_check.setOnClickListener(this);
        edit_register_password = findViewById(R.id.edit_register_password);
        edit_register_password_again = findViewById(R.id.edit_register_password_again);
        edit_register_invite = findViewById(R.id.edit_register_invite);
        text_register = findViewById(R.id.text_register);
        text_register.setOnClickListener(this);
        // The invite field is not passed to this call, unlike the other four sign-up fields.
        new BtnEnableUtil(text_register).setTextWatcher(edit_register_tel, edit_register_check, edit_register_password, edit_register_password_again);

        presenter = new UserPresenter(this);
    }

    private WXLoginReceiver wxLoginReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxLoginReceiver != null) {
            unregisterReceiver(wxLoginReceiver);
        }
        // Stops a countdown still running when the screen closes.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back://关闭
                finish();
                break;
            case R.id.text_forget_pw:
                toAct(FindPasswordActivity.class);
                break;
            case R.id.text_login:
                // The button stays disabled until execute or fail answers the "login" action.
                presenter.postData("login", Formats.toStr(edit_login_tel.getText()), Formats.toStr(edit_login_password.getText()));
                text_login.setEnabled(false);
                break;
            case R.id.text_check:
                if (Formats.isEmptyStr(edit_register_tel.getText().toString())) {
                    showToast("请输入手机号");
                    return;
                }
                // The checked number is stored and later sent with sendRegCode and regist, so
                // edits made to the field afterwards do not change which number is registered.
                curRegTel = Formats.toStr(edit_register_tel.getText());
                // Re-enabled when telCheck reports the number as registered or fails, or when the
                // countdown ends.
                text_check.setEnabled(false);
                //验证手机号
                presenter.getData("telCheck", curRegTel);
                break;
            case R.id.text_register:

                // Only the two password entries are compared here; the number, code and invite go
                // to the presenter as typed.
                if (!Formats.toStr(edit_register_password.getText()).equals(Formats.toStr(edit_register_password_again.getText()))) {
                    showToast("两次输入密码不一致");
                    return;
                }
                text_register.setEnabled(false);
                // Arguments go in the order number, code, password, invite.
                presenter.postData("regist", curRegTel, Formats.toStr(edit_register_check.getText()), Formats.toStr(edit_register_password.getText()), Formats.toStr(edit_register_invite.getText()));
                break;
            case R.id.v_login_by_wx:
                startWXLogin();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checkedId leaves both panes as they are.
        if (checkedId == R.id.rb_login) {
            v_login_index.setVisibility(View.VISIBLE);
            v_register_index.setVisibility(View.GONE);
            ll_register.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.rb_register) {
            v_login_index.setVisibility(View.GONE);
            v_register_index.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
            ll_register.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Countdown length in seconds for the code button, put back to 60 when a countdown ends so the
     * next one starts full. For example, the first tick runs at once and shows 59, the 60th shows
     * 0, and the 61st drops to -1 and restores the button.
     */
    private int secondsLeft = 60;
    private Timer timer;

    private String curRegTel;

    @Override
    public void execute(String action, String result) {
        switch (action) {
            case "login":
                // On login success the caller gets RESULT_OK and the screen closes.
                text_login.setEnabled(true);
                setResult(RESULT_OK);
                showToast("登录成功");
                finish();
                break;
            case "regist":
                text_register.setEnabled(true);
                // setChecked fires onCheckedChanged only when the check state changes, so the same
                // pane switch is also applied here directly.
                rb_login.setChecked(true);
                v_login_index.setVisibility(View.VISIBLE);
                v_register_index.setVisibility(View.GONE);
                ll_register.setVisibility(View.GONE);
                ll_login.setVisibility(View.VISIBLE);
                break;
            case "telCheck"://验证手机号是否已经注册，1：已注册
                // Any result other than "1", such as "0", counts as unregistered and goes on to
                // the countdown.
                if (result.equals("1")) {
                    text_check.setEnabled(true);
                    showToast("该手机号已注册");
                    return;
                }
                // The countdown starts before the code request, so the button stays disabled
                // through the send. fail has no sendRegCode case, so a failed send still waits out
                // the countdown.
                runTimerTask();
                //获取验证码
                presenter.getData("sendRegCode", curRegTel);

                break;
            case "wxLogin"://确认登录
                // An empty result finishes the screen as logged in. Otherwise the result is the
                // only extra passed to BindTelActivity, which returns through onResultOK.
                if (TextUtils.isEmpty(result)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    //绑定手机号
                    toActForResult(BindTelActivity.class,BIND_TEL,new String[]{result});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the button tied to the failed action is re-enabled; failures of wxLogin or sendRegCode
     * change nothing here.
     */
    @Override
    public void fail(String action) {
        if (action.equals("login")) {
            text_login.setEnabled(true);
        }else if (action.equals("regist")) {
            text_register.setEnabled(true);
        }else if (action.equals("telCheck")) {
            text_check.setEnabled(true);
        }
    }

    private void runTimerTask() {
        // A new Timer is built on each call because a cancelled Timer cannot schedule again.
        timer = new Timer();
        // Timer callbacks run on a background thread, so the views and secondsLeft are only touched
        // through runOnUiThread. The first tick fires at once with no delay.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // UI thread
                        secondsLeft--;
                        text_check.setText(secondsLeft + "秒后重新获取");
                        if (secondsLeft < 0) {
                            text_check.setText("获取验证码");
                            secondsLeft = 60;
                            // Cancelling stops later ticks, and the -1 text set just above is
                            // replaced in the same run.
                            timer.cancel(); //关闭定时器
                            text_check.setEnabled(true);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    //微信登录
    private void startWXLogin() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        // With no WeChat app installed, no receiver or loading dialog is set up.
        if (!wxApi.isWXAppInstalled()) {
            showToast("未检测到微信程序,无法使用微信登录");
            return;
        }
        // One receiver per screen: a new tap replaces the last one, and onDestroy unregisters it.
        if (wxLoginReceiver != null) unregisterReceiver(wxLoginReceiver);
        wxLoginReceiver = new WXLoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_login_suc");
        intentFilter.addAction("wx_login_err");
        intentFilter.addAction("wx_login_refresh_err");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app, so
        // the three actions must be sent from inside it.
        ContextCompat.registerReceiver(this, wxLoginReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        WaitingDialog.showLoadingDialog(this, "", true);
        // A stored refresh token skips the SDK authorization screen; an empty one starts a fresh
        // SendAuth request.
        String refreshToken = MyApplication.readWXRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            wxApi.sendReq(req);
        } else {
            // Created on first use and reused on later taps.
            if (wxLoginPresenter == null) {
                wxLoginPresenter = new WXLoginPresenter(this);
            }
            wxLoginPresenter.refreshToken(refreshToken);
        }
    }

    private WXLoginPresenter wxLoginPresenter;

    /**
     * Non-static inner class, so it can reach presenter and the enclosing activity.
     */
    public class WXLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with no action is ignored.
            if (action == null) {
                return;
            }
            switch (action) {
                case "wx_login_suc"://成功获取用户信息 登录注册
                    // Sends the profile held in WXLoginInfo's static fields; the answer returns as
                    // the wxLogin case of execute.
                    presenter.postData("wxLogin", WXLoginInfo.user_openid,WXLoginInfo.nickname,WXLoginInfo.sex,WXLoginInfo.headimgurl);
                    break;
                case "wx_login_refresh_err"://刷新token失败 重新登录
                    // Falls back to a full authorization request when the stored token could not
                    // be refreshed, using the same scope and state as startWXLogin.
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WX_APP_ID");
                    wxApi.registerApp("YOUR_WX_APP_ID");
                    if (!wxApi.isWXAppInstalled()) {
                        return;
                    }
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login";
                    wxApi.sendReq(req);
                    break;
                // Covers "wx_login_err", the only other action in the filter. It ends the loading
                // dialog startWXLogin showed.
                default:
                    WaitingDialog.subTimes();
                    showToast("微信信息获取失败");
                    break;
            }
        }
    }



    /**
     * Request code for BindTelActivity, matched in onResultOK.
     */
    private final int BIND_TEL=200;
    @Override
    protected void onResultOK(int requestCode, Intent data) {
        super.onResultOK(requestCode, data);
        if (requestCode == BIND_TEL){
            // The bound account's userId and safeCode come back as extras from BindTelActivity.
            // The login type is saved as WeChat before the screen closes with RESULT_OK.
            presenter.setLoginInfo(data.getStringExtra("userId"),data.getStringExtra("safeCode"));
            MyApplication.saveLoginType(MyApplication.LOGIN_TYPE_WX);
            setResult(RESULT_OK);
            finish();
        }
    }
}
