/*
 * Shows the wallet screen: balance, checked amount, withdrawn total and a withdrawal history list,
 * each filled when the presenter calls the public setters. onCreate wires the views and builds the
 * presenter, and onResume then asks it for "withdrawInfo" and "withdrawList". The withdraw button
 * opens WithdrawActivity with the displayed balance as its parameter.
 */
package com.nordatra.chateau.view.my.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.WithdrawHistoryAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.bean.WithdrawHistoryItem;
import com.nordatra.chateau.presenter.user.WalletPresenter;
import com.nordatra.chateau.utils.Formats;

import java.util.List;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {
    private WithdrawHistoryAdapter adapter;

    private TextView text_money;
    private View text_empty;

    private WalletPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        findViewById(R.id.fl_back).setOnClickListener(this);
        text_money = findViewById(R.id.text_money);
        findViewById(R.id.text_withdraw).setOnClickListener(this);
        text_empty = findViewById(R.id.text_empty);
        RecyclerView recycler = findViewById(R.id.recycler);
        adapter = new WithdrawHistoryAdapter(this);
        bindLinearRecycler(recycler,adapter);
        presenter = new WalletPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent from onResume rather than onCreate so the balance and history are fetched again
        // each time the screen comes back, for example after a withdrawal.
        presenter.postData("withdrawInfo");
        presenter.postData("withdrawList");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_withdraw:
                // The balance travels as the TextView's current text, so it is whatever setMoney
                // last displayed, or the layout's initial text if no reply has arrived yet.
                toAct(WithdrawActivity.class,Formats.toStr(text_money.getText()));
                break;
        }
    }

    public void setMoney(String money) {
        text_money.setText(money);
    }

    public void setCheckMoney(String check_money) {
        ((TextView)findViewById(R.id.text_check)).setText(check_money);
    }

    public void setWithdraw(String total) {
        ((TextView)findViewById(R.id.text_total)).setText(total);
    }

    public void setList(List<WithdrawHistoryItem> list) {
        adapter.setDataList(list);
        List<WithdrawHistoryItem> dataList = adapter.getDataList();
        // Checks the adapter's list after the update rather than the argument; a null or empty
        // list shows the empty hint, anything else hides it.
        if(dataList==null||dataList.isEmpty()){
            text_empty.setVisibility(View.VISIBLE);
        }else {
            text_empty.setVisibility(View.GONE);
        }
    }

}
