/*
 * Turns a list of order groups passed in by the caller into score-shop orders, one group per
 * submitted order. onCreate sums price times quantity over all products for the displayed total,
 * shows the groups, and asks DefaultAddressPresenter for a default address, which arrives through
 * setAddress. The address can also be replaced by a pick made in AddressManageActivity. Pressing
 * commit sends the first group; getOrderResult removes that group and calls commit again, and this
 * chain repeats until the list is empty.
 */
package com.nordatra.chateau.view.my.scroe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.ScoreOrderDetailAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.bean.OrderProductItem;
import com.nordatra.chateau.presenter.scoreshop.ScoreAddOrderPresenter;
import com.nordatra.chateau.presenter.user.DefaultAddressPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IDefaultAddress;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.my.setting.address.AddressManageActivity;

import java.util.ArrayList;
import java.util.List;

public class ScoreOrderDetailActivity extends BaseActivity implements View.OnClickListener, IDefaultAddress {
    private ScoreOrderDetailAdapter adapter;
    /**
     * Only displayed. It is summed over every product of every group, while commit computes each
     * group's own amount.
     */
    private float sumPrice;
    private TextView text_address, text_name, text_tel;
    /**
     * Address id sent with every order. It stays null until setAddress receives a non-empty id or
     * an address is picked.
     */
    private String curAddrId;
    private ScoreAddOrderPresenter presenter;
    /**
     * Holds the last order number received. It lets commit tell a list emptied by successful
     * orders apart from one that never had groups.
     */
    private String outTradeNo;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_order_detail);

        List<Parcelable> list = getList();
        List<OrderListItem> productItemList = new ArrayList<>();
        sumPrice = 0;
        // Each Parcelable is cast to OrderListItem. A null list leaves adapter unset and the total
        // at 0.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                OrderListItem item = (OrderListItem) list.get(i);
                productItemList.add(item);
                List<OrderProductItem> orderProductItemList = item.getProductList();
                for (int j = 0; j < orderProductItemList.size(); j++) {
                    OrderProductItem productItem = orderProductItemList.get(j);
                    float price = Formats.toFloat(productItem.getPrice());
                    int num = productItem.getNum();
                    // For example, products at "12.5" x 2 and "3" x 1 add up to 25 + 3 = 28, which
                    // is shown as "28.0" through float-to-string concatenation.
                    sumPrice = Formats.floatPlus(sumPrice, price * num);
                }
            }
            RecyclerView recycler = findViewById(R.id.recycler);
            adapter = new ScoreOrderDetailAdapter(this, productItemList);
            bindLinearRecycler(recycler, adapter);
        }
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.text_select_address).setOnClickListener(this);
        RelativeLayout rl_address = findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        text_address = findViewById(R.id.text_address);
        text_name = findViewById(R.id.text_name);
        text_tel = findViewById(R.id.text_tel);
        ((TextView) findViewById(R.id.text_price_total)).setText(sumPrice + "");
        findViewById(R.id.text_commit).setOnClickListener(this);

        // The presenter is created with this activity as its argument. A reply with an empty id is
        // ignored by setAddress, so the select-address prompt stays visible.
        new DefaultAddressPresenter(this).post();
        presenter = new ScoreAddOrderPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_commit://提交
                commit();
                break;
            case R.id.text_select_address://选择地址
            case R.id.rl_address:
                // Both the prompt and the filled address card open the manage screen for a result,
                // tagged FROM_ORDER. The reply is handled in onActivityResult.
                toActForResult(AddressManageActivity.class, new String[]{AddressManageActivity.FROM_ORDER});
                break;
        }
    }

    /**
     * Sends only the first remaining group. The next group is sent after getOrderResult removes
     * this one.
     */
    private void commit() {
        List<OrderListItem> list = adapter.getDataList();
        // Success is reported only once at least one order number has been stored. A list that was
        // empty from the start just returns.
        if (list == null || list.size() == 0) {
            if (!TextUtils.isEmpty(outTradeNo)) {
                showToast("恭喜，下单成功");
                finish();
            }
            return;
        }
        OrderListItem item = list.get(0);
        StringBuilder ids = new StringBuilder(), names = new StringBuilder(), urls = new StringBuilder();
        // Each group is submitted with its own amount, not the total of all groups.
        float groupPrice = 0;
        List<OrderProductItem> productItems = item.getProductList();
        for (int i = 0; i < productItems.size(); i++) {
            OrderProductItem productItem = productItems.get(i);
            groupPrice = Formats.floatPlus(groupPrice, Formats.toFloat(productItem.getPrice()) * productItem.getNum());
            ids.append(productItem.getId());
            names.append(productItem.getName());
            String photo = productItem.getPhoto();
            String src = productItem.getSrc();
            // Keeps the part of photo after the last occurrence of src; split treats src as a
            // regular expression. If src does not occur, the whole photo value is used.
            String path = photo.split(src)[photo.split(src).length - 1];
            urls.append(path);
            // Ids, names and paths are joined with commas in the same order, so entry i of each
            // string refers to the same product, e.g. ids "a,b".
            if (i < productItems.size() - 1) {
                ids.append(",");
                names.append(",");
                urls.append(",");
            }
        }
        presenter.commit(ids.toString(), names.toString(), urls.toString(), groupPrice, curAddrId);
    }

    /**
     * An empty number stops the chain and leaves the failed group first in the list, so the next
     * commit retries it.
     */
    public void getOrderResult(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            showToast("订单生成失败，请稍后重试");
            return;
        }
        outTradeNo = orderNo;
        // Removing the sent group before calling commit again moves the chain on to the next
        // group, or to the success branch once none are left.
        adapter.getDataList().remove(0);
        commit();
    }

    @Override
    public void setAddress(String id, String address, String name, String tel) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        findViewById(R.id.fl_select_address).setVisibility(View.GONE);
        findViewById(R.id.rl_address).setVisibility(View.VISIBLE);
        curAddrId = id;
        text_address.setText(address);
        text_name.setText(name);
        text_tel.setText(tel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any successful result that carries data replaces the
        // current address with its id, name, tel and address extras.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        curAddrId = data.getStringExtra("id");
        text_name.setText(data.getStringExtra("name"));
        text_tel.setText(data.getStringExtra("tel"));
        text_address.setText(data.getStringExtra("address"));
        findViewById(R.id.fl_select_address).setVisibility(View.GONE);
        findViewById(R.id.rl_address).setVisibility(View.VISIBLE);
    }
}
