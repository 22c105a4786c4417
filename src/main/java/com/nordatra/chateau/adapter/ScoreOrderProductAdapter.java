/*
 * Shows the products of one score order in item_order_product rows, the same layout
 * OrderProductAdapter uses, but with the price formatted through R.string.s_ji_fen instead of
 * R.string.price. The list is fixed at construction. ScoreOrderListAdapter and
 * ScoreOrderDetailAdapter each create one instance for every bound order.
 */
package com.nordatra.chateau.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.OrderProductItem;

import java.util.List;

public class ScoreOrderProductAdapter extends BaseRecyclerAdapter<OrderProductItem, ScoreOrderProductAdapter.MyHolder> {

    public ScoreOrderProductAdapter(Context context, List<OrderProductItem> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new MyHolder(v);
    }

    /**
     * Suppresses lint's warning on text set from code; both texts here come from formatted string
     * resources.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void bindMyViewHolder(MyHolder holder, int position) {
        holder.itemView.setTag(position);
        final OrderProductItem item = getItem(position);

        // Glide loads each product photo into the row's image view, replacing any earlier request
        // on that reused view.
        Glide.with(context).load(item.getPhoto()).into(holder.image);
        holder.text_product_name.setText(item.getName());
        holder.text_product_price.setText(String.format(context.getString(R.string.s_ji_fen), item.getPrice()));
        holder.text_product_num.setText(String.format(context.getString(R.string.cheng_d), item.getNum()));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_order_product;
    }

    /**
     * Finds the four row views once for each created row, so binding only sets their contents.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView text_product_name;
        private final TextView text_product_price;
        private final TextView text_product_num;

        public MyHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text_product_name = itemView.findViewById(R.id.text_product_name);
            text_product_price = itemView.findViewById(R.id.text_product_price);
            text_product_num = itemView.findViewById(R.id.text_product_num);
        }
    }
}
