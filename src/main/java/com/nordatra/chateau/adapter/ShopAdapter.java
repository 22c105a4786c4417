/*
 * Shows a list of ShopItem entries as item_nearshop rows with a photo, name, address, optional
 * distance and volume. createHolder builds one holder per row, and bindMyViewHolder reads the item
 * at each position. It loads or clears the photo through Glide and fills the text views from
 * format strings.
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
import com.nordatra.chateau.bean.ShopItem;
import com.nordatra.chateau.utils.Formats;

public class ShopAdapter extends BaseRecyclerAdapter<ShopItem, ShopAdapter.NearShopHolder> {

    private final Context context;

    public ShopAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View rootView) {
        return new NearShopHolder(rootView);
    }

    @Override
    protected void bindMyViewHolder(NearShopHolder holder, int position) {
        holder.itemView.setTag(position);
        ShopItem shopItem = getItem(position);
        if (shopItem.getPhoto() != null) {
            Glide.with(context).load(shopItem.getPhoto()).into(holder.image);
        } else {
            // Rows are recycled, so this clear stops a reused row from keeping the previous shop's
            // image.
            Glide.with(context).clear(holder.image);
        }
        holder.text_title.setText(shopItem.getName());
        // The address code and address are joined with no separator before formatting, so code "A"
        // and address "B" give the argument "AB".
        holder.text_location.setText(String.format(context.getString(R.string.di_zhi_s), shopItem.getAddrCode() + shopItem.getAddr()));
        String distance = shopItem.getDistance();
        if(Formats.isEmptyStr(distance)){
            // A null or empty distance, as judged by Formats.isEmptyStr, hides the label rather
            // than showing it blank.
            holder.text_distance.setVisibility(View.GONE);
        }else {
            // Visibility is reset because a recycled row may still be GONE from a shop without a
            // distance. A distance of "1.2" then reads "距离：1.2km".
            holder.text_distance.setVisibility(View.VISIBLE);
            holder.text_distance.setText(String.format("距离：%skm",distance));
        }
        holder.text_volume.setText(String.format(context.getString(R.string.xiao_liang_d), shopItem.getVolume()));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_nearshop;
    }

    class NearShopHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView text_title;
        private final TextView text_location;
        private final TextView text_volume;
        private final TextView text_distance;

        NearShopHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_pic);
            text_title = itemView.findViewById(R.id.text_title);
            text_location = itemView.findViewById(R.id.text_location);
            text_distance = itemView.findViewById(R.id.text_distance);
            text_volume = itemView.findViewById(R.id.text_volume);
        }
    }
}
