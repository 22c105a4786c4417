/*
 * Shows the products of one order as item_order_product rows with photo, name, price and quantity.
 * The list is fixed at construction. OrderListAdapter creates one instance per bound order row and
 * sets its item click listener, so this class handles no clicks itself.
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

public class OrderProductAdapter extends BaseRecyclerAdapter<OrderProductItem, OrderProductAdapter.MyHolder> {

    public OrderProductAdapter(Context context, List<OrderProductItem> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new MyHolder(v);
    }

    /**
     * Suppresses the lint warning about text set from code; the texts here are built with
     * String.format from string resources.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void bindMyViewHolder(MyHolder holder, int position) {
        holder.itemView.setTag(position);
        final OrderProductItem item = getItem(position);

        // Glide loads the photo model into the row's image view, replacing any earlier request on
        // that reused view.
        Glide.with(context).load(item.getPhoto()).into(holder.image);
        holder.text_product_name.setText(item.getName());
        holder.text_product_price.setText(String.format(context.getString(R.string.price), item.getPrice()));
        // The quantity goes through the R.string.cheng_d format resource.
        holder.text_product_num.setText(String.format(context.getString(R.string.cheng_d), item.getNum()));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_order_product;
    }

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
