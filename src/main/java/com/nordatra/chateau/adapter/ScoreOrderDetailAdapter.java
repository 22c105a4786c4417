/*
 * Lays out the orders of a score order detail screen, one item_order_detail row per order. Each
 * row holds a nested vertical list of that order's products, built with ScoreOrderProductAdapter.
 * The seller name and split view are hidden on every row. Unlike ScoreOrderListAdapter, this class
 * sets no click listener on the product list.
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

public class ScoreOrderDetailAdapter extends BaseRecyclerAdapter<OrderListItem, ScoreOrderDetailAdapter.MyHolder> {

    public ScoreOrderDetailAdapter(Context context, List<OrderListItem> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new MyHolder(v);
    }

    @Override
    protected void bindMyViewHolder(MyHolder holder, int position) {
        holder.itemView.setTag(position);
        final OrderListItem item = getItem(position);

        // Both views are hidden on every bind, so no row of this adapter ever shows a seller name
        // or split line.
        holder.text_seller_name.setVisibility(View.GONE);
        holder.v_split.setVisibility(View.GONE);

        // A new layout manager and adapter are created on each bind, so the nested list always
        // holds this order's products and not those of the order the reused row showed before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        holder.recycler.setLayoutManager(linearLayoutManager);
        ScoreOrderProductAdapter productAdapter = new ScoreOrderProductAdapter(context, item.getProductList());
        holder.recycler.setAdapter(productAdapter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_order_detail;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private final TextView text_seller_name;
        private final View v_split;
        private final RecyclerView recycler;

        public MyHolder(View itemView) {
            super(itemView);
            text_seller_name = itemView.findViewById(R.id.text_seller_name);
            v_split = itemView.findViewById(R.id.v_split);
            recycler = itemView.findViewById(R.id.recycler);
        }
    }
}
