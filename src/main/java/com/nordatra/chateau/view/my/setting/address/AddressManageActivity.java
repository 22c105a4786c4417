/*
 * Manages receiving addresses: it lists them, opens the add and edit screens, and, when started
 * with the FROM_ORDER parameter, lets the user pick one to return to the caller. AddrPresenter
 * loads the list with receiveAddrList into setList, which also shows or hides the empty view. The
 * adapter gets this activity as its EditableAddress, which is how onEditClick is reached for a
 * row. After the add or edit screen returns RESULT_OK, onResultOK reloads the list and sets
 * RESULT_OK here as well, so the caller can refresh too.
 */
package com.nordatra.chateau.view.my.setting.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.AddressAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.AddressItem;
import com.nordatra.chateau.interfaces.EditableAddress;
import com.nordatra.chateau.presenter.user.AddrPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IAddress;

import java.util.List;

/**
 * 收货地址管理
 * @see com.nordatra.chateau.R.layout#activity_addr_manage
 * */
public class AddressManageActivity extends BaseActivity implements IAddress, View.OnClickListener, EditableAddress {

    /**
     * Parameter value that puts the screen in pick mode; any other value, or none, leaves rows not
     * clickable.
     */
    public static final String FROM_ORDER = "fromOrder";
    private AddrPresenter presenter;
    private AddressAdapter adapter;
    private View text_empty;
    /**
     * False by default, so row clicks are ignored unless the first parameter equals FROM_ORDER.
     */
    private boolean isClickable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr_manage);

        String[] params = getParamArray();
        if (params.length > 0)
            isClickable = TextUtils.equals(params[0], FROM_ORDER);

        findViewById(R.id.addr_manage_fl_back).setOnClickListener(this);
        findViewById(R.id.addr_manage_text_addr_add).setOnClickListener(this);
        text_empty = findViewById(R.id.text_empty);

        RecyclerView recView = findViewById(R.id.address_rec);
        adapter = new AddressAdapter(this, this);
        bindLinearRecycler(recView, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!isClickable)
                    return;
                AddressItem item = adapter.getItem(position);
                Intent data = new Intent();
                // Returns id, name and phone, plus an address built as addrCode, a space, then the
                // detail, for example "area street 5".
                data.putExtra("id", item.getId());
                data.putExtra("name", item.getName());
                data.putExtra("tel", item.getTel());
                data.putExtra("address", item.getAddrCode() + " " + item.getAddress());
                // The returned Intent replaces any earlier plain RESULT_OK set by onResultOK.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        presenter = new AddrPresenter(this);
        presenter.postData("receiveAddrList");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.addr_manage_fl_back:
                finish();
                break;
            case R.id.addr_manage_text_addr_add:
                toActForResult(AddressAddActivity.class);
                break;
        }
    }

    @Override
    public void onEditClick(AddressItem item) {
        // These six values match what AddressEditActivity reads by index; isDef() + "" gives
        // "true" or "false".
        toActForResult(AddressEditActivity.class,
                item.getId(),
                item.getName(),
                item.getTel(),
                item.getAddrCode(),
                item.getAddress(),
                item.isDef() + ""
        );
    }

    @Override
    public void setList(List<AddressItem> list) {
        // A null list clears the rows instead of being passed to the adapter.
        if (list == null) {
            adapter.clear();
        } else {
            adapter.setDataList(list);
        }
        List<AddressItem> datas = adapter.getDataList();
        // The empty view is chosen from the adapter's current rows, so it covers both the null and
        // the empty list.
        if (datas == null || datas.isEmpty()) {
            text_empty.setVisibility(View.VISIBLE);
        } else {
            text_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void isSucResponse(boolean isSuc) {

    }

    @Override
    protected void onResultOK(int requestCode, Intent data) {
        presenter.postData("receiveAddrList");
        // Without extra data; a caller in pick mode still gets an Intent with extras only if a row
        // is clicked later.
        setResult(RESULT_OK);
    }
}
