/*
 * Lets the user set or change a six-digit payment password for the balance. The screen receives a
 * launch parameter, and "1" means a password already exists. In that case the old-password field
 * is shown and passed to BtnEnableUtil with the other two fields. On commit the new password is
 * checked locally for length and confirmation. It is then handed to BalancePasswordPresenter
 * together with the old password or an empty string, and the outcome comes back through suc or
 * fail.
 */
package com.nordatra.chateau.view.my.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.presenter.user.BalancePasswordPresenter;
import com.nordatra.chateau.utils.BtnEnableUtil;
import com.nordatra.chateau.utils.Formats;

public class BalancePasswordActivity extends BaseActivity implements View.OnClickListener
{
    private EditText edit_newpw,edit_oldpw,edit_confirm;
    /**
     * True only when the launch parameter is exactly "1". ChargeActivity passes "1" when its last
     * info reply reported an existing password and "0" otherwise.
     */
    private boolean hasOldPW;
    private BalancePasswordPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_charge_password);

        hasOldPW = TextUtils.equals(getParam(),"1");

        findViewById(R.id.fl_back).setOnClickListener(this);

        edit_newpw = findViewById(R.id.edit_newpw);
        edit_confirm = findViewById(R.id.edit_confirm);

        TextView text_commit = findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);

        BtnEnableUtil btnEnableUtil = new BtnEnableUtil(text_commit);

        edit_oldpw = findViewById(R.id.edit_oldpw);
        // Only the visible fields are given to the watcher, so in set mode the hidden old-password
        // field is not watched.
        if (hasOldPW)
        {
            edit_oldpw.setVisibility(View.VISIBLE);
            btnEnableUtil.setTextWatcher(edit_oldpw,edit_newpw,edit_confirm);
        }
        else
        {
            edit_oldpw.setVisibility(View.GONE);
            btnEnableUtil.setTextWatcher(edit_newpw,edit_confirm);
        }

        presenter = new BalancePasswordPresenter(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_commit:
                String newPw = Formats.toStr(edit_newpw.getText());
                // Exactly six characters are required, so "12345" or "1234567" stops here and no
                // request is sent.
                if (newPw.length() != 6)
                {
                    showToast("新密码长度不是6位");
                    return;
                }
                // The confirmation must match character for character, so "123456" against
                // "123465" is rejected.
                if (!TextUtils.equals(newPw,Formats.toStr(edit_confirm.getText())))
                {
                    showToast("两次输入密码不一致");
                    return;
                }

                // The old password is trimmed before sending, but the new one goes out as
                // Formats.toStr returned it. With no existing password, an empty string takes the
                // old password's place.
                if (hasOldPW)
                {
                    presenter.post(newPw,edit_oldpw.getText().toString().trim());
                }
                else
                {
                    presenter.post(newPw,"");
                }

                break;
        }
    }

    /**
     * Success result: after the toast the screen closes with RESULT_OK, so the caller can
     * continue.
     */
    public void suc()
    {
        showToast("密码设置成功");
        // 带上空的 data，订单确认页据此接着弹出支付密码框
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Failure result: only a toast is shown, and the screen stays open for another try.
     */
    public void fail()
    {
        showToast("密码设置失败，请稍后重试");
    }
}
