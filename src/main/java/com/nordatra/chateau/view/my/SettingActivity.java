/*
 * Settings screen that shows the user's avatar, name and app version, and routes to the profile,
 * address, account-safety and privacy screens or logs out. Three of those rows are gated by
 * isLogin with a request code. onResultOK maps each of those codes back to the same destination,
 * so a successful result for a gated row still opens the screen it was meant to reach. onResume
 * rereads UserInfo each time the screen returns to the front, so header changes made elsewhere
 * show without recreating the activity.
 */
package com.nordatra.chateau.view.my;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.MyApplication;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.my.setting.MyInfoActivity;
import com.nordatra.chateau.view.my.setting.PrivacyActivity;
import com.nordatra.chateau.view.my.setting.SafeActivity;
import com.nordatra.chateau.view.my.setting.address.AddressManageActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView image_head;
    private TextView text_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.ll_info).setOnClickListener(this);
        image_head = findViewById(R.id.image_head);
        text_name = findViewById(R.id.text_name);
        findViewById(R.id.ll_addr).setOnClickListener(this);
        findViewById(R.id.ll_account_safe).setOnClickListener(this);
        TextView text_version = findViewById(R.id.text_version);
        text_version.setText(getVersionName(this));
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        findViewById(R.id.text_logout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is loaded only when a thumbnail path exists, so an empty value leaves
        // whatever image is already shown; the name is set every time.
        if (!TextUtils.isEmpty(UserInfo.thumb_photo)) {
            Glide.with(SettingActivity.this).load(UserInfo.thumb_photo).into(image_head);

        }
        text_name.setText(UserInfo.username);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.ll_account_safe:
                if (isLogin(TO_ACCOUNT_SAFE)) {
                    toAct(SafeActivity.class);
                }

                break;
            case R.id.ll_info:
                if (isLogin(TO_MY_INFO)) {
                    toAct(MyInfoActivity.class);
                }
                break;
            // Privacy is the only row opened without a login check.
            case R.id.ll_privacy:
                toAct(PrivacyActivity.class);
                break;
            case R.id.ll_addr:
                if (isLogin(TO_ADDR)) {
                    toAct(AddressManageActivity.class);
                }
                break;
            case R.id.text_logout:
                // Logout clears the in-memory user, stores an empty refresh token and login type
                // 0, then closes the screen.
                UserInfo.clear();
                MyApplication.saveWXRefreshToken("");
                MyApplication.saveLoginType(0);
                showToast("账号已退出");
                finish();
                break;
        }
    }

    /**
     * These request codes are shared by onClick and onResultOK. Each pairs one gated row with its
     * destination, so they must stay distinct.
     */
    private static final int TO_MY_INFO = 100;
    private static final int TO_ADDR = 101;
    private static final int TO_ACCOUNT_SAFE = 102;

    @Override
    protected void onResultOK(int requestCode, Intent data) {
        super.onResultOK(requestCode, data);
        switch (requestCode) {
            case TO_MY_INFO:
                toAct(MyInfoActivity.class);
                break;
            case TO_ADDR:
                toAct(AddressManageActivity.class);
                break;
            case TO_ACCOUNT_SAFE:
                toAct(SafeActivity.class);
                break;
        }
    }

    /**
     * Reads the versionName of this app's own package. If the lookup throws NameNotFoundException,
     * the stack trace is printed and the empty initial value is returned.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
