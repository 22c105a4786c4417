/*
 * Lets the user pick a sex with two radio buttons, coded 1 for male and 2 for female, and submits
 * it through UpdatePersonalInfoPresenter. oriSex holds the last value known to be saved and curSex
 * the one currently checked. The presenter's execute callback either copies curSex into oriSex and
 * UserInfo.sex or rolls the radio group back to rb_ori.
 */
package com.nordatra.chateau.view.my.setting.myinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.presenter.user.UpdatePersonalInfoPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IUpdatePersonalInfo;

public class SexActivity extends BaseActivity implements IUpdatePersonalInfo, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private UpdatePersonalInfoPresenter presenter;
    /**
     * curSex is only ever set by onCheckedChanged; oriSex is the value a failed update falls back
     * to.
     */
    private int oriSex, curSex;
    private RadioButton rb_ori;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_myinfo_sex);

        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.text_commit).setOnClickListener(this);
        RadioGroup radio_group = findViewById(R.id.radio_group);
        // The listener is attached before rb_ori is checked, so the setChecked below also runs
        // onCheckedChanged and seeds curSex from UserInfo; in the other order curSex would stay 0
        // until the user taps a button.
        radio_group.setOnCheckedChangeListener(this);

        oriSex = UserInfo.sex;
        // Any stored value other than 2, including 0, preselects the male button.
        if (UserInfo.sex == 2) {
            rb_ori = findViewById(R.id.rb_female);
        }else{
            rb_ori = findViewById(R.id.rb_male);
        }
        rb_ori.setChecked(true);

        presenter = new UpdatePersonalInfoPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_commit:
                presenter.updateSex(curSex);
                break;
        }
    }

    @Override
    public void execute(boolean isSuccess) {
        if (isSuccess) {
            // Both fields take the new value, so a later failure falls back to this value rather
            // than the one read at start.
            UserInfo.sex = oriSex = curSex;
            showToast("修改成功");
        } else {
            UserInfo.sex = oriSex;
            // Re-checking rb_ori fires onCheckedChanged, so curSex is reset along with the visible
            // selection.
            rb_ori.setChecked(true);
            showToast("出现了一点小问题，请稍后再试");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Ids other than the two buttons leave curSex unchanged.
        switch (checkedId){
            case R.id.rb_male:
                curSex=1;
                break;
            case R.id.rb_female:
                curSex=2;
                break;
        }
    }
}
