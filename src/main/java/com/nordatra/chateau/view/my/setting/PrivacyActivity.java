/*
 * Static screen showing the agreement and privacy text from its layout. Its only behaviour is the
 * back button, which finishes the activity.
 */
package com.nordatra.chateau.view.my.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;

/**
 * 用户协议和隐私政策，正文在布局里（字符串 privacy_content）
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.fl_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back frame is the only view registered for clicks, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
        }
    }
}
