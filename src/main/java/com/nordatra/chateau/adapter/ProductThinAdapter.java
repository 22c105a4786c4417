/*
 * Binds product items to the compact item_product_thin rows: photo, name, self label, price, a
 * struck-through origin price and a sales count. It follows ProductAdapter, with two differences.
 * An empty origin price empties the text of its view rather than hiding it. A count line is added,
 * which is left blank for negative values; for example, 0 is still shown and -1 leaves the line
 * empty.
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

public class ProductThinAdapter extends BaseRecyclerAdapter<ProductItem, ProductThinAdapter.ProductHolder> {

    /**
     * Stored from the constructor and used for Glide and for the string resources during binding.
     */
    private final Context context;

    public ProductThinAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new ProductHolder(v);
    }

    /**
     * Each view is written on every path, so a reused row shows only the current product's image,
     * label, prices and count.
     */
    @Override
    protected void bindMyViewHolder(ProductHolder holder, int position) {
        holder.itemView.setTag(position);
        ProductItem item = getItem(position);
        // With no photo URL the image view is cleared.
        if (item.getPhoto() != null) {
            Glide.with(context).load(item.getPhoto()).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
        }
        holder.text_title.setText(item.getName());
        // The self label is shown only for items whose isSelf() returns true.
        if (item.isSelf()) {
            holder.text_label_self.setVisibility(View.VISIBLE);
        } else {
            holder.text_label_self.setVisibility(View.GONE);
        }

        holder.text_price.setText(String.format(context.getString(R.string.price), item.getPrice()));
        String ori_price = item.getOriginPrice();
        // Unlike ProductAdapter, the origin price view's visibility is never changed here. An
        // empty value empties its text, since the row view is reused.
        if (!TextUtils.isEmpty(ori_price)) {
            // The paint's strike-through flag draws the origin price crossed out.
            holder.text_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
            holder.text_ori_price.setText(String.format(context.getString(R.string.price), ori_price));
        } else {
            holder.text_ori_price.setText("");
        }
        // A negative count empties the sales line. Zero and above are shown through the xiao_liang_d
        // format.
        int num = item.getNum();
        if (num >= 0) {
            holder.text_num.setText(String.format(context.getString(R.string.xiao_liang_d), num));
        } else {
            holder.text_num.setText("");
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_product_thin;
    }

    /**
     * Finds the row's views once, at creation. Of the two product holders, only this one has
     * text_num, for the count line of the thin layout.
     */
    class ProductHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView text_title;
        private final TextView text_label_self;
        private final TextView text_label_ticket;
        private final TextView text_label_discounts;
        private final TextView text_price;
        private final TextView text_ori_price;
        private final TextView text_num;

        public ProductHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_product_image);
            text_title = itemView.findViewById(R.id.item_product_text_title);
            text_label_self = itemView.findViewById(R.id.item_product_text_label_self);
            text_label_ticket = itemView.findViewById(R.id.item_product_text_label_ticket);
            text_label_discounts = itemView.findViewById(R.id.item_product_text_label_discounts);
            text_price = itemView.findViewById(R.id.item_product_text_price);
            text_ori_price = itemView.findViewById(R.id.item_product_text_ori_price);
            text_num = itemView.findViewById(R.id.item_product_text_num);
        }
    }
}
