/*
 * Shows one order's details. onCreate sends the order id from the launch parameter to
 * OrderDetailPresenter, and each public setter fills one part of the layout from a single value.
 * The header texts are always written. The optional rows for payment time, shipping, completion,
 * amount, payment type, coupon and courier are only made visible here, and are left untouched when
 * their value is empty. setList builds the product list adapter from the order's items.
 */
package com.nordatra.chateau.view.my.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.OrderProductAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.bean.OrderProductItem;
import com.nordatra.chateau.presenter.shopping.OrderDetailPresenter;
import com.nordatra.chateau.utils.Formats;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_order_detail);

        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The order id from getParam is passed to the presenter unchecked.
        String orderId = getParam();

        OrderDetailPresenter presenter = new OrderDetailPresenter(this);
        presenter.post(orderId);

    }

    /**
     * Each header setter fills a format string resource that takes one argument with the given
     * value.
     */
    public void setStatus(String text) {
        ((TextView) findViewById(R.id.text_status)).setText(String.format(getString(R.string.ding_dan_zhuang_tai_s), text));
    }

    public void setOrderNum(String order_num) {
        ((TextView) findViewById(R.id.text_order_num)).setText(String.format(getString(R.string.ding_dan_dan_hao_s), order_num));
    }

    public void setCreateTime(String create_time) {
        ((TextView) findViewById(R.id.text_create_time)).setText(String.format(getString(R.string.chuang_jian_shi_jian_s), create_time));
    }

    public void setPaidTime(String pay_time) {

        // An empty time leaves the row in its current state, so a later call with an empty value
        // does not hide a row that is already shown.
        if (Formats.isEmptyStr(pay_time)) {
            return;
        }

        TextView tv = findViewById(R.id.text_paid_time);
        tv.setVisibility(View.VISIBLE);

        tv.setText(String.format(getString(R.string.zhi_fu_shi_jian_s), pay_time));

    }

    public void setSendTime(String send_time) {
        if (Formats.isEmptyStr(send_time)) {
            return;
        }

        TextView tv = findViewById(R.id.text_send_time);
        tv.setVisibility(View.VISIBLE);

        tv.setText(String.format(getString(R.string.fa_huo_shi_jian_s), send_time));
    }

    /**
     * isFinish picks between two format strings for the same row. The confirm_time check comes
     * first, so an empty time shows neither.
     */
    public void setFinishTime(boolean isFinish, String confirm_time) {
        if (Formats.isEmptyStr(confirm_time)) {
            return;
        }

        TextView view = findViewById(R.id.text_finish_time);
        view.setVisibility(View.VISIBLE);

        if (isFinish) {
            view.setText(String.format(getString(R.string.wan_cheng_shi_jian_s), confirm_time));
        } else {
            view.setText(String.format(getString(R.string.qu_xiao_shi_jian_s), confirm_time));
        }

    }

    public void setPaidAmount(String paid_amount) {

        // These amount rows test emptiness with TextUtils.isEmpty, while the time and courier rows
        // use Formats.isEmptyStr.
        if (TextUtils.isEmpty(paid_amount)) {
            return;
        }
        TextView view = findViewById(R.id.text_money);
        view.setVisibility(View.VISIBLE);

        // The value is inserted as received, with no number formatting.
        view.setText(String.format("支付金额：%s元",paid_amount));
    }

    public void setPaidType(String paid_type) {
        if (TextUtils.isEmpty(paid_type)) {
            return;
        }
        TextView view = findViewById(R.id.text_pay_type);
        view.setVisibility(View.VISIBLE);

        view.setText(String.format("支付方式：%s",paid_type));
    }

    public void setTicket(String ticket_amount) {
        if (TextUtils.isEmpty(ticket_amount)) {
            return;
        }

        TextView view = findViewById(R.id.text_ticket);
        view.setVisibility(View.VISIBLE);

        view.setText(String.format("优惠券优惠：%s元",ticket_amount));

    }

    public void setSendCompany(String send_company) {
        if (Formats.isEmptyStr(send_company)) {
            return;
        }
        TextView tv = findViewById(R.id.text_send_company);
        tv.setVisibility(View.VISIBLE);

        tv.setText(String.format("快递公司：%s",send_company));
    }

    public void setSendOrder(String send_num) {
        if (Formats.isEmptyStr(send_num)) {
            return;
        }
        TextView tv = findViewById(R.id.text_send_num);
        tv.setVisibility(View.VISIBLE);

        tv.setText(String.format("快递单号：%s",send_num));
    }

    public void setBuyPhoto(String photo) {
        // Glide loads the photo asynchronously into the head image view.
        Glide.with(this).load(photo).into((ImageView) findViewById(R.id.image_my_head));
    }

    public void setBuyName(String name) {
        ((TextView) findViewById(R.id.text_buy_name)).setText(name);
    }

    public void setReceiveAddr(String addr) {
        ((TextView) findViewById(R.id.text_addr)).setText(addr);
    }

    /**
     * Name and phone are joined with a single space on one line.
     */
    public void setReceiveNameTel(String receiveName, String receiveTel) {
        ((TextView) findViewById(R.id.text_name_tel)).setText(String.format("%s %s",receiveName,receiveTel));
    }

    /**
     * Each call builds a new adapter and binds it to the recycler, which replaces the previous
     * list.
     */
    public void setList(List<OrderProductItem> list) {
        RecyclerView recycler = findViewById(R.id.recycler);

        OrderProductAdapter adapter = new OrderProductAdapter(this,list);
        bindLinearRecycler(recycler,adapter);
    }
}
