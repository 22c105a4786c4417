/*
 * Address picker that shows the location string passed in by the caller and lists saved receiving
 * addresses. AddrPresenter loads the list with the receiveAddrList action and returns it through
 * setList into AddressAdapter. The manage button opens AddressManageActivity for a result; when
 * that screen returns RESULT_OK, onResultOK loads the list again so that added, edited or removed
 * addresses appear.
 */
package com.nordatra.chateau.view.my.setting.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.AddressAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.bean.AddressItem;
import com.nordatra.chateau.presenter.user.AddrPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IAddress;

import java.util.List;

/**
 * 地址选择
 * @see com.nordatra.chateau.R.layout#activity_addr
 * */
public class AddressActivity extends BaseActivity implements IAddress, View.OnClickListener {

    private AddrPresenter presenter;
    private AddressAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr);

        // The caller's single string parameter is the current location text.
        String location = getParam();

        findViewById(R.id.address_fl_back).setOnClickListener(this);
        findViewById(R.id.address_text_addr_manage).setOnClickListener(this);

        TextView text_curaddress = findViewById(R.id.address_text_curaddress);
        text_curaddress.setText(location);
        findViewById(R.id.v_location_refresh).setOnClickListener(this);
        findViewById(R.id.address_text_location_refresh).setOnClickListener(this);

        RecyclerView recView = findViewById(R.id.address_rec);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recView.setLayoutManager(linearLayoutManager);
        adapter = new AddressAdapter(this);
        // The adapter is built without an edit callback, unlike the one on the manage screen.
        recView.setAdapter(adapter);

        presenter = new AddrPresenter(this);
        // The first load starts here; the rows arrive later in setList.
        presenter.postData("receiveAddrList");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_fl_back:
                finish();
                break;
            case R.id.address_text_addr_manage:
                toActForResult(AddressManageActivity.class);
                break;
        }
    }

    @Override
    public void setList(List<AddressItem> list) {
        // Replaces the adapter's rows with the server list.
        adapter.setDataList(list);
    }

    @Override
    public void isSucResponse(boolean isSuc) {

    }

    @Override
    protected void onResultOK(int requestCode, Intent data) {
        // AddressManageActivity sets RESULT_OK after any change made on its own child screens, so
        // this reload runs only when something may have changed.
        presenter.postData("receiveAddrList");
    }
}
