/*
 * Lets the user rename their account: shows the current UserInfo.username, sends the typed name
 * through UpdatePersonalInfoPresenter, and writes that name back into UserInfo only when the
 * presenter's execute callback reports success. The name is kept in curName between the click and
 * that callback.
 */
package com.nordatra.chateau.view.my.setting.myinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.presenter.user.UpdatePersonalInfoPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IUpdatePersonalInfo;
import com.nordatra.chateau.utils.BtnEnableUtil;

public class ChangeNickActivity extends BaseActivity implements IUpdatePersonalInfo, View.OnClickListener {

    private EditText edit;
    private UpdatePersonalInfoPresenter presenter;
    /**
     * Name sent with the last commit; execute copies it into UserInfo only on success, so a failed
     * update leaves the shared name unchanged.
     */
    private String curName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_myinfo_nick);

        findViewById(R.id.fl_back).setOnClickListener(this);
        TextView text_nick = findViewById(R.id.text_nick);
        text_nick.setText(UserInfo.username);
        edit = findViewById(R.id.edit);
        TextView text_commit = findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);
        new BtnEnableUtil(text_commit).setTextWatcher(edit);
        presenter = new UpdatePersonalInfoPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_commit:
                // Captured at click time, so edits made while the request is pending don't change
                // what gets saved on success.
                curName = edit.getText().toString();
                presenter.updateName(curName);
                break;
        }
    }

    @Override
    public void execute(boolean isSuccess) {
        if (isSuccess) {
            UserInfo.username = curName;
            showToast("修改成功");
        } else {
            showToast("出现了一点小问题，请稍后再试");
        }
    }
}
