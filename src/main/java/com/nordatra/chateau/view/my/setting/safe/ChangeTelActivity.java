/*
 * Rebinds the account phone number in two steps through UserPresenter. Tapping text_check sends
 * "telCheck" for the typed number; a reply of "0" starts a 60-second countdown on that button and
 * requests a code with "sendChangeTelCode". Tapping text_commit posts "changeTel" with the number
 * and the typed code, and on success the number is written to UserInfo and MyApplication and the
 * screen closes. Each button is disabled while its request is pending and re-enabled by the
 * matching callback.
 */
package com.nordatra.chateau.view.my.setting.safe;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

public class ChangeTelActivity extends BaseActivity implements View.OnClickListener, ILogin {

    private EditText edit_tel, edit_check;
    private UserPresenter presenter;
    private TextView text_check, text_commit;
    /**
     * Number last sent to the server; cleared whenever the phone field is edited and set again on
     * each button tap, so the value saved in execute is the one just committed.
     */
    private String curTel;
    /**
     * Value shown on text_check during the countdown; put back to 60 when the countdown ends.
     */
    private int secondsLeft = 60;
    /**
     * Created anew by each runTimerTask call and cancelled when the countdown ends or in
     * onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_safe_tel);

        presenter = new UserPresenter(this);
        findViewById(R.id.fl_back).setOnClickListener(this);
        edit_tel = findViewById(R.id.edit_tel);
        edit_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                curTel = "";
                edit_check.setText("");
            }
        });
        edit_check = findViewById(R.id.edit_check);
        text_check = findViewById(R.id.text_check);
        text_check.setOnClickListener(this);
        text_commit = findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);
        new BtnEnableUtil(text_commit).setTextWatcher(edit_tel, edit_check);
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
                    return;
                }
                // Stays disabled until telCheck replies; on success it remains disabled for the
                // whole countdown.
                text_check.setEnabled(false);
                curTel = edit_tel.getText().toString();
                presenter.getData("telCheck", curTel);
                break;
            case R.id.text_commit:
                text_commit.setEnabled(false);
                curTel = edit_tel.getText().toString();
                // The number and the code go as two separate arguments after the request type.
                presenter.postData("changeTel", curTel,
                        edit_check.getText().toString());
                break;
        }
    }

    @Override
    public void execute(String type, String data) {
        switch (type) {
            case "telCheck":
                // Any reply other than "0", including null, rejects the number and re-enables
                // text_check for another try.
                if (!TextUtils.equals(data, "0")) {
                    text_check.setEnabled(true);
                    showToast("该手机号已被其他账号绑定");
                } else {
                    // The countdown starts before the code request is sent; a "sendChangeTelCode"
                    // reply matches no case below and is ignored here.
                    runTimerTask();
                    presenter.getData("sendChangeTelCode", curTel);
                }
                break;
            case "changeTel":
                text_commit.setEnabled(true);
                UserInfo.tel=curTel;
                MyApplication.saveLoginTel(curTel);
                showToast("手机号更换成功");
                finish();
                break;
        }
    }

    @Override
    public void fail(String type) {
        // A failed telCheck only re-enables its button, with no toast; any other failed type, such
        // as changeTel or sendChangeTelCode, re-enables text_commit and shows the failure toast.
        if (type.equals("telCheck")) {
            text_check.setEnabled(true);
            return;
        }
        text_commit.setEnabled(true);
        showToast("手机号更换失败，请稍后重试");
    }

    private void runTimerTask(){
        // Ticks at once and then every 1000 ms. Timer runs tasks on its own thread, so each tick
        // is posted to the main thread, where views may be changed.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The decrement comes before the display, so ticks show 59 down to 0; the
                        // 61st tick reaches -1, restores the label, resets the counter, stops the
                        // timer and re-enables the button, about 60 seconds after the start.
                        secondsLeft--;
                        text_check.setText(secondsLeft + "秒后重新获取");
                        if (secondsLeft < 0) {
                            text_check.setText("获取验证码");
                            secondsLeft=60;
                            timer.cancel();
                            text_check.setEnabled(true);
                        }
                    }
                });
            }
        },0,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown still running when the screen closes.
        if (timer != null) timer.cancel();
    }
}
