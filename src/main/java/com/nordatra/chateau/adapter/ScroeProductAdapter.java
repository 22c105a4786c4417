/*
 * Binds a list of ProductItem entries into item_product_scroe rows, each showing a photo, a name
 * and a price. setLayoutId names the row layout, createHolder wraps each row in a ProductHolder
 * that looks up its three views once, and bindMyViewHolder fills them from the item at each
 * position.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.ProductItem;

public class ScroeProductAdapter extends BaseRecyclerAdapter<ProductItem, ScroeProductAdapter.ProductHolder> {
    /**
     * Kept for Glide requests and for reading the price format string while binding.
     */
    private final Context context;
    public ScroeProductAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View rootView) {
        return new ProductHolder(rootView);
    }

    @Override
    protected void bindMyViewHolder(ProductHolder holder, int position) {
        // The bound position is stored as the row's tag so code that reads the tag can map the row
        // back to its item.
        holder.itemView.setTag(position);
        ProductItem product = getItem(position);
        // Glide is only asked to load when the item has a photo URL; else the row's image is cleared.
        if(product.getPhoto()!=null){
            Glide.with(context).load(product.getPhoto()).into(holder.image);
        }else {
            // Rows are recycled, so without this clear a reused row could keep showing an earlier
            // product's photo.
            Glide.with(context).clear(holder.image);
        }
        holder.text_title.setText(product.getName());
        // The price is passed as the format argument of the s_ji_fen string resource.
        holder.text_price.setText(String.format(context.getString(R.string.s_ji_fen),product.getPrice()));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_product_scroe;
    }

    class ProductHolder  extends RecyclerView.ViewHolder{
        private final ImageView image;
        private final TextView text_title;
        private final TextView text_price;

        public ProductHolder( View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.item_product_image);
            this.text_title = itemView.findViewById(R.id.item_product_text_title);
            this.text_price = itemView.findViewById(R.id.item_product_text_price);
        }


    }
}
