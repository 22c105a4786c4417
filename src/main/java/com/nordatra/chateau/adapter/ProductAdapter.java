/*
 * Binds product items to item_product rows: photo, name, a self label shown only for self items,
 * the current price, and a struck-through origin price when one is present. The one-argument
 * constructor passes no list to the base class, while the two-argument one hands the given list
 * over.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.ProductItem;

import java.util.List;

public class ProductAdapter extends BaseRecyclerAdapter<ProductItem, ProductAdapter.ProductHolder> {

    /**
     * Kept in this class for use during binding; both constructors set it to the same context that
     * they pass to the base class.
     */
    private final Context context;

    public ProductAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public ProductAdapter(Context context, List<ProductItem> datas) {
        super(context, datas);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new ProductHolder(v);
    }

    /**
     * Each visible part is written on both paths of every check, so a reused row never keeps the
     * previous product's image, label or origin price.
     */
    @Override
    protected void bindMyViewHolder(ProductHolder holder, int position) {
        holder.itemView.setTag(position);
        ProductItem item = getItem(position);
        // With no photo URL no load is started for that row, and its image view is cleared.
        if (item.getPhoto() != null) {
            Glide.with(context).load(item.getPhoto()).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
        }
        holder.text_title.setText(item.getName());

        holder.text_label_self.setVisibility(item.isSelf() ? View.VISIBLE : View.GONE);

        holder.text_price.setText(String.format(context.getString(R.string.price), item.getPrice()));
        String ori_price = item.getOriginPrice();
        // TextUtils.isEmpty treats both null and an empty string as missing, and in that case the
        // origin price view is hidden.
        if (TextUtils.isEmpty(ori_price)) {
            holder.text_ori_price.setVisibility(View.GONE);
        } else {
            holder.text_ori_price.setVisibility(View.VISIBLE);
            // The paint's strike-through flag draws the old price crossed out next to the current
            // one.
            holder.text_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
            holder.text_ori_price.setText(String.format(context.getString(R.string.price), ori_price));
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_product;
    }

    /**
     * Looks up the row's views once, when the row is created; binding then only changes their
     * contents.
     */
    class ProductHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView text_title;
        private final TextView text_label_self;
        private final TextView text_label_ticket;
        private final TextView text_label_discounts;
        private final TextView text_price;
        private final TextView text_ori_price;

        public ProductHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_product_image);
            text_title = itemView.findViewById(R.id.item_product_text_title);
            text_label_self = itemView.findViewById(R.id.item_product_text_label_self);
            text_label_ticket = itemView.findViewById(R.id.item_product_text_label_ticket);
            text_label_discounts = itemView.findViewById(R.id.item_product_text_label_discounts);
            text_price = itemView.findViewById(R.id.item_product_text_price);
            text_ori_price = itemView.findViewById(R.id.item_product_text_ori_price);
        }
    }
}
