/*
 * Shows the signed-in user's profile (head photo, member level, nickname, sex, birthday) read from
 * the static UserInfo fields, and sends birthday and head photo changes through
 * UpdatePersonalInfoPresenter. A chosen birthday is written into text_birthday by PickerUtil and
 * sent with updateBirth. A new head photo comes through the PhotoActivity callbacks: getLocalUri
 * keeps the local path and getServiceSrc sends the uploaded address with updateHeadView. Both
 * kinds of update report back to execute, which copies the results into UserInfo. Nickname and sex
 * are changed on other screens, so onResume reads them again from UserInfo.
 */
package com.nordatra.chateau.view.my.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.PhotoActivity;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.enums.MemberLevel;
import com.nordatra.chateau.presenter.user.HeadPhotoPresenter;
import com.nordatra.chateau.presenter.user.UpdatePersonalInfoPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IUpdatePersonalInfo;
import com.nordatra.chateau.utils.PickerUtil;
import com.nordatra.chateau.view.member.MemberActivity;
import com.nordatra.chateau.view.my.setting.myinfo.ChangeNickActivity;
import com.nordatra.chateau.view.my.setting.myinfo.SexActivity;

/**
 * 个人信息
 * @see com.nordatra.chateau.R.layout#activity_my_setting_myinfo
 * */
public class MyInfoActivity extends PhotoActivity implements IUpdatePersonalInfo, View.OnClickListener {

    private LinearLayout layout_root;
    private ImageView image_head;
    private TextView text_nick;
    private TextView text_sex;
    private TextView text_birthday;
    /**
     * Given text_birthday when shown, so the picked date appears there before the server answers.
     */
    private PickerUtil pickerUtil;// 时间选择器

    /**
     * Created at the end of onCreate, after the picker listener; the listener reads this field
     * only when a date is picked, so it is set by then.
     */
    private UpdatePersonalInfoPresenter presenter;
    /**
     * Holds the local file path from getLocalUri; execute copies it into UserInfo on success, so
     * the cached head photo is this local path, not the uploaded address.
     */
    private String curHeadUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_myinfo);

        // Registers the presenter PhotoActivity uses for the head photo; it is what leads to the
        // getLocalUri and getServiceSrc callbacks below.
        setPhotoPresenter(new HeadPhotoPresenter(this)); // 初始化headPhotoPresenter

        layout_root = findViewById(R.id.layout_root);

        findViewById(R.id.fl_back).setOnClickListener(this);

        findViewById(R.id.ll_head).setOnClickListener(this);
        image_head = findViewById(R.id.image_head);
        findViewById(R.id.ll_memberlevel).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_memberlevel)).setText(MemberLevel.getLevelByCode(UserInfo.type));
        findViewById(R.id.ll_nick).setOnClickListener(this);
        text_nick = findViewById(R.id.text_nick);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        text_sex = findViewById(R.id.text_sex);
        findViewById(R.id.ll_birthday).setOnClickListener(this);
        text_birthday = findViewById(R.id.text_birthday);
        // Set once here and not in onResume, because only this screen changes the birthday.
        text_birthday.setText(UserInfo.birthday);

        pickerUtil = new PickerUtil(this);
        pickerUtil.setOnPickerSelectListener(new PickerUtil.OnPickerSelectListener() {
            @Override
            public void onSelect(String date) {
                presenter.updateBirth(date);
            }
        });
        presenter = new UpdatePersonalInfoPresenter(this);
    }

    @Override
    protected void onResume() {
        // Runs again after ChangeNickActivity or SexActivity closes, so values they saved to
        // UserInfo show up without restarting this screen.
        super.onResume();
        // 初始化头像
        if (!TextUtils.isEmpty(UserInfo.thumb_photo)) {
            Glide.with(this).load(UserInfo.thumb_photo).into(image_head);
        }
        // 初始化昵称
        text_nick.setText(UserInfo.username);
        // 初始化性别
        if(UserInfo.sex == 1) {
            text_sex.setText("男");
        } else if(UserInfo.sex == 2) {
            text_sex.setText("女");
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.ll_birthday:
                // The picker fills text_birthday itself, and its listener then sends the same date
                // to the server.
                pickerUtil.showTimePicker("请选择出生日期", text_birthday);
                break;
            case R.id.ll_head:
                // Opens the photo popup over the root layout; the picked photo comes back through
                // getLocalUri and getServiceSrc.
                showPhotoPopup(layout_root);
                break;
            case R.id.ll_memberlevel:
                toAct(MemberActivity.class);
                break;
            case R.id.ll_nick:
                toAct(ChangeNickActivity.class);
                break;
            case R.id.ll_sex:
                toAct(SexActivity.class);
                break;
        }
    }

    @Override
    protected void getLocalUri(String fileUri, int uploadType) {
        curHeadUri = fileUri;

    }

    @Override
    public void getServiceSrc(String serviceSrc, int uploadType) {
        // Only the uploaded address goes to the server; the local path stays in curHeadUri for
        // execute.
        presenter.updateHeadView(serviceSrc);
    }

    @Override
    public void execute(boolean isSuc) {
        if(isSuc) {
            // Copies the displayed date even when only the head photo changed; the text always
            // holds the current birthday, so the value stays correct.
            UserInfo.birthday = text_birthday.getText().toString();
            // 只改了生日时没有选过图片，头像不变
            if (curHeadUri != null) {
                // curHeadUri is not cleared afterwards, so a later birthday-only success writes
                // the same path again.
                UserInfo.thumb_photo = curHeadUri;
                UserInfo.photo = curHeadUri;
                Glide.with(this).load(UserInfo.thumb_photo).into(image_head);
            }
            showToast("修改成功");
        } else {
            // On failure UserInfo is left unchanged, but text_birthday still shows the date the
            // picker wrote.
            showToast("出现了一点小问题，请稍后再试");
        }
    }
}
