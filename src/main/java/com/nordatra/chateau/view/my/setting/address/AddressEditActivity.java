/*
 * Edit form for an existing receiving address, using the same layout as the add screen, with a
 * delete button shown. The address comes in as six string parameters from
 * AddressManageActivity.onEditClick: id, name, phone, area code text, detail and the default flag.
 * Commit sends updateReceiveAddr and, when the box is checked, also setDefReceiveAddr. Delete asks
 * for confirmation before sending removeReveiveAddr. Each reply goes to isSucResponse, which on
 * success returns RESULT_OK and closes the screen.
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
import com.nordatra.chateau.widget.CommomDialog;

import fule.com.mywheelview.weight.wheel.ChooseAddressWheel;

import java.util.List;

/**
 * 修改地址
 * @see com.nordatra.chateau.R.layout#activity_addr_edit
 * */
public class AddressEditActivity extends BaseActivity implements IAddress, View.OnClickListener {
    /**
     * Server id of the address being edited, taken from params[0]; every action on this screen
     * sends it.
     */
    private String id;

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

        ((TextView)findViewById(R.id.text_title)).setText("修改地址");

        findViewById(R.id.addr_edit_fl_back).setOnClickListener(this);

        // The add screen leaves this button hidden; only editing can delete.
        findViewById(R.id.addr_edit_text_delete).setVisibility(View.VISIBLE);
        findViewById(R.id.addr_edit_text_delete).setOnClickListener(this);

        edit_name = findViewById(R.id.addr_edit_edit_name);
        edit_tel = findViewById(R.id.addr_edit_edit_tel);

        findViewById(R.id.ll_area).setOnClickListener(this);
        text_area = findViewById(R.id.addr_text_edit_area);
        chooseAddressWheel  = new AddressUtil().init(this, text_area);

        edit_detail = findViewById(R.id.addr_edit_edit_detail);

        check_default = findViewById(R.id.check_default);

        TextView text_commit = findViewById(R.id.addr_edit_text_commit);
        text_commit.setOnClickListener(this);

        // 按键监听
        new BtnEnableUtil(text_commit).setTextWatcher(
                edit_name,
                edit_tel,
                text_area,
                edit_detail
        );

        // The caller must pass all six values in this order; fewer than six would throw when
        // reading the array.
        String[] params = getParamArray();
        id = params[0];
        edit_name.setText(params[1]);
        edit_tel.setText(params[2]);
        // params[3] is the addrCode text, shown in the area field as if it had been picked from
        // the wheel.
        text_area.setText(params[3]);
        edit_detail.setText(params[4]);
        // The flag comes from isDef() + "", so it is "true" or "false"; parseBoolean gives false
        // for anything else.
        boolean isDef = Boolean.parseBoolean(params[5]);
        check_default.setChecked(isDef);

        presenter = new AddrPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.addr_edit_fl_back:
                finish();
                break;
            case R.id.ll_area:
                chooseAddressWheel.show(findViewById(R.id.layout_root));
                break;
            case R.id.addr_edit_text_commit:
                // The update request carries no default flag; the default is set by a separate
                // request.
                presenter.postData(
                        "updateReceiveAddr",
                        id,
                        Formats.toStr(edit_name.getText()),
                        Formats.toStr(edit_tel.getText()),
                        Formats.toStr(text_area.getText()),
                        Formats.toStr(edit_detail.getText())
                );
                // Sent only when the box is checked, so unchecking it here sends no request for
                // the default.
                if(check_default.isChecked()) presenter.postData("setDefReceiveAddr", id);
                break;
            case R.id.addr_edit_text_delete:
                CommomDialog dialog = new CommomDialog(AddressEditActivity.this, "确认不要这个地址了吗？",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(CommomDialog dialog, boolean confirm) {
                                // Cancelling only closes the dialog, and nothing is sent to the
                                // server.
                                if (confirm) {
                                    presenter.postData("removeReveiveAddr", id);
                                }
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
        }
    }

    @Override
    public void setList(List<AddressItem> list) {

    }

    @Override
    public void isSucResponse(boolean isSuc) {
        if(isSuc) {
            showToast("操作成功");
            // RESULT_OK sends control back to AddressManageActivity.onResultOK, which reloads the
            // list.
            setResult(RESULT_OK);
            finish();
        } else {
            showToast("出现了一点小问题，请稍后再试");
        }
    }
}
