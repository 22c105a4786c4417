/*
 * Collects an amount, account, bank and name and submits them through WithdrawPresenter. The
 * ceiling comes from the screen parameter, and BtnEnableUtil ties the commit button to the four
 * inputs. On commit an amount above the ceiling only shows a toast; otherwise the amount and the
 * three text fields are posted.
 */
package com.nordatra.chateau.view.my.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.presenter.user.WithdrawPresenter;
import com.nordatra.chateau.utils.BtnEnableUtil;
import com.nordatra.chateau.utils.Formats;

/**
 * 申请提现
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private int limit;

    private EditText edit_much;
    private EditText edit_account;
    private EditText edit_bank;
    private EditText edit_name;

    private WithdrawPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet_withdraw);
        // Parsed as a float and then truncated: a parameter of "150.80" gives 150.8f and a limit
        // of 150, so 151 is rejected and 150 passes.
        limit = (int) Formats.toFloat(getParam());

        findViewById(R.id.fl_back).setOnClickListener(this);
        edit_much = findViewById(R.id.edit_much);
        edit_account = findViewById(R.id.edit_account);
        edit_bank = findViewById(R.id.edit_bank);
        edit_name = findViewById(R.id.edit_name);
        TextView text_commit = findViewById(R.id.text_commit);
        text_commit.setOnClickListener(this);

        new BtnEnableUtil(text_commit).setTextWatcher(edit_much,edit_account,edit_bank,edit_name);

        presenter = new WithdrawPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_commit:
                int amount = Formats.toInt(edit_much.getText());
                // Only strictly larger amounts return early; an amount equal to limit is posted.
                if(amount>limit){
                    showToast("至多可提现"+limit+"元，请重新输入金额");
                    return;
                }
                // The amount goes out as the decimal string of the parsed int; the other three
                // fields are sent as their text.
                presenter.post(amount +"",Formats.toStr(edit_account.getText()),Formats.toStr(edit_bank.getText()),Formats.toStr(edit_name.getText()));
                break;
        }
    }

}
