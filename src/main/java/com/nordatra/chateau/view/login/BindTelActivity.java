/*
 * Binds a phone number to the WeChat account whose openId is passed in as this screen's param, by
 * sending a code to the number and submitting that code with an invite code. curTel holds the
 * number the code was sent to; any edit of the phone field clears it and the code field, so a code
 * is never paired with a number typed afterwards. On success the server reply "userId,safeCode"
 * goes back to the caller as result extras, and the number is saved as the login phone.
 */
package com.nordatra.chateau.view.login;

import android.content.Intent;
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
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.presenter.user.UserPresenter;
import com.nordatra.chateau.presenter.user.interfaces.ILogin;
import com.nordatra.chateau.utils.BtnEnableUtil;
import com.nordatra.chateau.utils.Formats;

import java.util.Timer;
import java.util.TimerTask;

public class BindTelActivity extends BaseActivity implements View.OnClickListener, ILogin {

    private EditText edit_tel, edit_check, edit_invite;
    private TextView text_check, text_commit;
    private UserPresenter presenter;
    /**
     * Starts at 60; runTimerTask puts it back to 60 when a countdown ends.
     */
    private int secondsLeft = 60;
    private Timer timer;
    private String openId;
    private String curTel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind_tel);

        findViewById(R.id.fl_back).setOnClickListener(this);
        edit_tel = findViewById(R.id.edit_tel);
        edit_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates a code already sent, so both the remembered number and the
                // code field are cleared.
                curTel = "";
                edit_check.setText("");
            }
        });
        edit_check = findViewById(R.id.edit_check);
        text_check = findViewById(R.id.text_check);
        text_check.setOnClickListener(this);
        edit_invite = findViewById(R.id.edit_invite);
        text_commit = findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);
        new BtnEnableUtil(text_commit).setTextWatcher(edit_tel, edit_check);
        presenter = new UserPresenter(this);
        // The openId comes from the launching intent and is sent with the bind request.
        openId = getParam();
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
                    // Disabled before the countdown starts; only the end of the countdown enables
                    // it again.
                    text_check.setEnabled(false);
                    curTel = edit_tel.getText().toString();
                    runTimerTask();
                    presenter.getData(presenter.SEND_BIND_TEL_CODE, curTel);
                }
                break;
            case R.id.text_commit:
                // Stays disabled until execute or fail enables it, so repeated taps do not resend
                // the bind request.
                text_commit.setEnabled(false);
                presenter.postData("bandTel", openId, curTel, edit_check.getText().toString(),
                        edit_invite.getText().toString());
                break;
        }
    }

    @Override
    public void execute(String action, String status) {
        // Only the bandTel result is acted on; any other action reaching execute, such as the code
        // send, is ignored.
        if ("bandTel".equals(action)) {
            text_commit.setEnabled(true);
            UserInfo.tel = curTel;
            MyApplication.saveLoginTel(curTel);
            showToast("绑定成功");
            // With a reply such as "42,ab12" the result carries userId "42" and safeCode "ab12".
            String [] userIdAndSafeCode = status.split(",");
            Intent intent = new Intent();
            intent.putExtra("userId", userIdAndSafeCode[0]);
            intent.putExtra("safeCode", userIdAndSafeCode[1]);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void fail(String action) {
        // Every failed action is handled the same way, including a failed code send, so commit is
        // enabled again and the bind-failure toast is shown.
        text_commit.setEnabled(true);
        showToast("手机号绑定失败，请稍后重试");
    }

    /**
     * Fires at once and then every second, updating on the UI thread. The label counts down from
     * 59 to 0, and at -1 it resets to 60 and re-enables the button. secondsLeft is reset so the next
     * countdown starts fresh.
     */
    private void runTimerTask() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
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
                            // Cancelling from inside the task stops further ticks; the next
                            // runTimerTask creates a new Timer because a cancelled one cannot be
                            // scheduled again.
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
