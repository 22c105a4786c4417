/*
 * Shows an order's products grouped by seller: each row names a seller and nests a vertical list
 * of that seller's products. Every bind builds a new layout manager and a new OrderProductAdapter
 * from the bound item's product list.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.OrderListItem;

import java.util.List;

/**
 * 订单详情Adapter
 */
public class OrderDetailAdapter extends BaseRecyclerAdapter<OrderListItem, OrderDetailAdapter.MyHolder> {

    /**
     * Receives the seller groups at construction.
     */
    public OrderDetailAdapter(Context context, List<OrderListItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_order_detail;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    protected void bindMyViewHolder(MyHolder holder, final int position) {
        holder.itemView.setTag(position);
        OrderListItem item = getItem(position);
        holder.text_seller_name.setText(item.getSellerName());

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        holder.recycler.setLayoutManager(manager);
        // A new child adapter on every bind means a recycled row shows only the products of the
        // OrderListItem now bound.
        OrderProductAdapter adapter = new OrderProductAdapter(context, item.getProductList());
        holder.recycler.setAdapter(adapter);

    }

    /**
     * Holds the seller name view and the nested product list.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private final TextView text_seller_name;
        private final RecyclerView recycler;

        public MyHolder(View view) {
            super(view);
            text_seller_name = view.findViewById(R.id.text_seller_name);
            recycler = view.findViewById(R.id.recycler);
        }
    }
}
