/*
 * Resets a forgotten password by phone number. Asking for a code first checks with the server
 * whether the number is registered (telCheck). Only a reply of "1" starts the 60-second countdown
 * and sends the reset code. Commit checks that both password fields match, then posts the number,
 * code and new password under findPassword. execute and fail switch on the action name to enable
 * buttons again, show the outcome, and after a password change store the new password.
 */
package com.nordatra.chateau.view.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.MyApplication;
import com.nordatra.chateau.presenter.user.UserPresenter;
import com.nordatra.chateau.presenter.user.interfaces.ILogin;
import com.nordatra.chateau.utils.BtnEnableUtil;
import com.nordatra.chateau.utils.Formats;

import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, ILogin {

    private EditText edit_tel, edit_check, edit_password, edit_password_again;
    private TextView text_check, text_commit;
    private UserPresenter presenter;
    private int secondsLeft = 60;
    private Timer timer;
    /**
     * curTel is the number the code was requested for; pw keeps the submitted password so it can
     * be saved once the change succeeds.
     */
    private String curTel, pw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_findpw);

        findViewById(R.id.fl_back).setOnClickListener(this);
        edit_tel = findViewById(R.id.edit_tel);
        edit_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // An edit invalidates any code already requested, so the remembered number and the
                // code field are both cleared.
                curTel = "";
                edit_check.setText("");
            }
        });
        edit_check = findViewById(R.id.edit_check);
        text_check = findViewById(R.id.text_check);
        text_check.setOnClickListener(this);
        edit_password = findViewById(R.id.edit_password);
        edit_password_again = findViewById(R.id.edit_password_again);
        text_commit = findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);
        new BtnEnableUtil(text_commit).setTextWatcher(edit_tel, edit_check, edit_password, edit_password_again);
        presenter = new UserPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_check:
                if (Formats.isEmptyStr(edit_tel.getText().toString())) {
                    showToast("请输入手机号");
                } else {
                    // Captured when the code is requested; commit sends this value, not the
                    // field's current text.
                    curTel = Formats.toStr(edit_tel.getText());
                    // Enabled again by execute for an unregistered number, by fail on telCheck, or
                    // when the countdown ends.
                    text_check.setEnabled(false);
                    presenter.getData("telCheck", curTel);
                }
                break;
            case R.id.text_commit:
                // On a mismatch only the toast is shown; nothing is sent and the commit button
                // stays as it was.
                if (Formats.toStr(edit_password.getText()).equals(Formats.toStr(edit_password_again.getText()))) {
                    pw = edit_password.getText().toString();
                    presenter.postData("findPassword", curTel, Formats.toStr(edit_check.getText()), pw);
                } else showToast("两次输入密码不一致");
                break;
        }
    }

    @Override
    public void execute(String action, String data) {
        switch (action) {
            case "telCheck":
                // Any reply other than "1" is treated as an unregistered number and frees the
                // button at once.
                if (!data.equals("1")) {
                    text_check.setEnabled(true);
                    showToast("该手机号尚未注册");
                } else {
                    // The countdown starts before the code request is sent, so the button stays
                    // locked for the full countdown whatever that request returns.
                    runTimerTask();
                    presenter.getData(presenter.SEND_FIND_PASS_CODE, curTel);
                }
                break;
            case "changePassword":
                text_commit.setEnabled(true);
                // Saves pw as captured at commit, not the field's current text.
                MyApplication.saveLoginPW(pw);
                showToast("修改成功");
                finish();
                break;
        }
    }

    @Override
    public void fail(String action) {
        // Actions not listed here fail with no feedback and leave both buttons as they are.
        switch (action) {
            case "telCheck":
                text_check.setEnabled(true);
                break;
            case "findPassword":
                text_commit.setEnabled(true);
                showToast("验证码错误");
                break;
            case "changePassword":
                text_commit.setEnabled(true);
                showToast("密码修改失败");
                break;
        }
    }

    /**
     * Fires at once and then every second on the UI thread: the first tick shows 59, 0 is shown
     * after 59 seconds, and at -1 the label is reset, secondsLeft returns to 60, the timer is
     * cancelled and the button is enabled.
     */
    private void runTimerTask() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        secondsLeft--;
                        text_check.setText(secondsLeft + "秒后重新获取");
                        if (secondsLeft < 0) {
                            text_check.setText("获取验证码");
                            secondsLeft = 60;
                            // A cancelled Timer cannot be reused, so the next code request creates
                            // a new one in runTimerTask.
                            timer.cancel();
                            text_check.setEnabled(true);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown still running when the screen closes.
        if (timer != null) timer.cancel();
    }
}
