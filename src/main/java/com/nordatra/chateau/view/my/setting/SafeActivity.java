/*
 * Security settings screen that shows the user's phone number from UserInfo.tel and opens the
 * phone change or password change screen. The number is set again in onResume, so a change saved
 * by ChangeTelActivity shows when the user returns.
 */
package com.nordatra.chateau.view.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.my.setting.safe.ChangePasswordActivity;
import com.nordatra.chateau.view.my.setting.safe.ChangeTelActivity;

/**
 * 个人设置-安全设置
 * @see com.nordatra.chateau.R.layout#activity_my_setting_safe
 * */
public class SafeActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_tel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_safe);

        findViewById(R.id.fl_back).setOnClickListener(this);

        findViewById(R.id.ll_tel).setOnClickListener(this);
        text_tel = findViewById(R.id.text_tel);

        findViewById(R.id.ll_password).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than in onCreate, so the number is current after returning
        // from ChangeTelActivity.
        text_tel.setText(UserInfo.tel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.ll_tel:
                toAct(ChangeTelActivity.class);
                break;
            case R.id.ll_password:
                toAct(ChangePasswordActivity.class);
                break;
        }
    }
}
