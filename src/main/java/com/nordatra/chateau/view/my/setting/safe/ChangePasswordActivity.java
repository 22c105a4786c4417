/*
 * Changes the login password in three steps: the typed old password must equal the one
 * MyApplication has stored, the new entry must equal its confirmation, and only then is an
 * "updatePassword" request posted through UserPresenter. The ILogin callbacks finish the flow:
 * execute stores the new password locally and closes the screen, while fail only shows a toast and
 * leaves the stored password as it was.
 */
package com.nordatra.chateau.view.my.setting.safe;

import android.os.Bundle;
import android.text.TextUtils;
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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, ILogin {

    private EditText edit_oldpw, edit_newpw, edit_confirm;
    /**
     * Held from the click until execute, so the password saved locally is exactly the one that was
     * sent.
     */
    private String newPassword;
    private UserPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_safe_password);

        findViewById(R.id.fl_back).setOnClickListener(this);
        edit_oldpw = findViewById(R.id.edit_oldpw);
        edit_newpw = findViewById(R.id.edit_newpw);
        edit_confirm = findViewById(R.id.edit_confirm);
        TextView text_commit = findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);
        new BtnEnableUtil(text_commit).setTextWatcher(edit_oldpw, edit_newpw, edit_confirm);

        presenter = new UserPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_commit:
                // Element 1 of readLoginInfo() is compared with the old-password field; on a
                // mismatch a toast is shown and nothing is sent. TextUtils.equals also counts two
                // nulls as equal.
                if (!TextUtils.equals(MyApplication.readLoginInfo()[1],Formats.toStr(edit_oldpw.getText()))) {
                    showToast("原始密码错误");
                    return;
                }
                // Both fields go through Formats.toStr before comparing, the same way as the old
                // password above.
                if(!TextUtils.equals(Formats.toStr(edit_newpw.getText()),Formats.toStr(edit_confirm.getText()))){
                    showToast("两次输入密码不一致");
                    return;
                }
                newPassword=edit_newpw.getText().toString();
                presenter.postData("updatePassword", newPassword);
                break;
        }
    }

    @Override
    public void execute(String type, String data) {
        MyApplication.saveLoginPW(newPassword);
        showToast("密码更换成功");
        finish();
    }

    @Override
    public void fail(String type) {
        showToast("密码更换失败，请稍后重试");
    }
}
