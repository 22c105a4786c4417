/*
 * Form for a new receiving address: name, phone, area chosen from a ChooseAddressWheel, detail and
 * a default flag. BtnEnableUtil watches the text of the four fields for the commit button. Commit
 * sends the addReceiveAddr action through AddrPresenter, and the reply arrives in isSucResponse.
 * On success the screen returns RESULT_OK and closes, which makes AddressManageActivity reload its
 * list.
 */
package com.nordatra.chateau.view.my.setting.address;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.bean.AddressItem;
import com.nordatra.chateau.presenter.user.AddrPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IAddress;
import com.nordatra.chateau.utils.AddressUtil;
import com.nordatra.chateau.utils.BtnEnableUtil;
import com.nordatra.chateau.utils.Formats;

import fule.com.mywheelview.weight.wheel.ChooseAddressWheel;

import java.util.List;

/**
 * 添加收货地址
 * @see com.nordatra.chateau.R.layout#activity_addr_edit
 * */
public class AddressAddActivity extends BaseActivity implements IAddress, View.OnClickListener {

    private EditText edit_name,
        edit_tel,
        edit_detail;

    private TextView text_area;

    private CheckBox check_default;

    private AddrPresenter presenter;
    private ChooseAddressWheel chooseAddressWheel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr_edit);

        ((TextView)findViewById(R.id.text_title)).setText("新增地址");

        findViewById(R.id.addr_edit_fl_back).setOnClickListener(this);

        edit_name = findViewById(R.id.addr_edit_edit_name);
        edit_tel = findViewById(R.id.addr_edit_edit_tel);

        findViewById(R.id.ll_area).setOnClickListener(this);
        text_area = findViewById(R.id.addr_text_edit_area);
        // AddressUtil builds the wheel tied to text_area, so a choice in the wheel is written into
        // that TextView, which commit then reads.
        chooseAddressWheel  = new AddressUtil().init(this, text_area);

        edit_detail = findViewById(R.id.addr_edit_edit_detail);

        check_default = findViewById(R.id.check_default);

        // The commit button is passed to BtnEnableUtil together with the four fields it watches.
        TextView text_commit = findViewById(R.id.addr_edit_text_commit);
        text_commit.setOnClickListener(this);

        // 按键监听
        new BtnEnableUtil(text_commit).setTextWatcher(
                edit_name,
                edit_tel,
                text_area,
                edit_detail
        );
        presenter = new AddrPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.addr_edit_fl_back:
                finish();
                break;
            case R.id.ll_area:
                // The wheel is shown over layout_root rather than over the tapped row.
                chooseAddressWheel.show(findViewById(R.id.layout_root));
                break;
            case R.id.addr_edit_text_commit:
                // Fields are sent in this order: name, phone, area, detail, then the default flag
                // as 1 when checked and 0 when not.
                presenter.postData(
                        "addReceiveAddr",
                        Formats.toStr(edit_name.getText()),
                        Formats.toStr(edit_tel.getText()),
                        Formats.toStr(text_area.getText()),
                        Formats.toStr(edit_detail.getText()),
                        check_default.isChecked()? "1" : "0"
                );
                break;
        }
    }

    @Override
    public void setList(List<AddressItem> list) {

    }

    @Override
    public void isSucResponse(boolean isSuc) {
        if(isSuc) {
            showToast("新地址添加成功");
            // RESULT_OK makes AddressManageActivity.onResultOK fetch the list again.
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the screen stays open with the user's input kept, so they can try again.
            showToast("出现了一点小问题，请稍后再试");
        }
    }
}
