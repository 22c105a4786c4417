package com.nordatra.chateau.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.CollectShopItem;
import com.nordatra.chateau.view.my.collect.MyCollectActivity;

/**
 * Favourite shops. It uses the same selection-mode scheme as CollectProductAdapter: boxes appear
 * only while setCheckState(true) is in effect.
 */
public class CollectShopAdapter extends BaseRecyclerAdapter<CollectShopItem, CollectShopAdapter.MyHolder> {

    private final Context context;

    private boolean isShow;
    private MyCollectActivity.OnCheckChangeListener listener;

    public CollectShopAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_collect_shop;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    protected void bindMyViewHolder(final MyHolder holder, int position) {
        holder.itemView.setTag(position);
        final CollectShopItem item = getItem(position);
        // Shops without a photo skip the image load, and the recycled row's image is cleared.
        if (item.getPhoto() != null) {
            Glide.with(context).load(item.getPhoto()).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
        }
        holder.text_name.setText(item.getName());
        // Each format resource takes exactly one argument: the sales volume here and the address
        // on the next line.
        holder.text_vol.setText(String.format(context.getString(R.string.xiao_liang_d), item.getVol()));
        holder.text_addr.setText(String.format(context.getString(R.string.di_zhi_s), item.getAddr()));
        // In selection mode the check state is read from the item, so it survives row recycling.
        // Each toggle updates the item and reports the new state, so the listener must be set
        // before selection mode is turned on. A reused row's old listener is dropped first, so
        // setting this item's state does not change the item bound before.
        if (isShow) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(item.isCheck());
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setCheck(isChecked);
                    listener.onCheckState(isChecked);
                }
            });
        } else {
            // Outside selection mode the box is hidden, but the item's check flag is left
            // unchanged.
            holder.check.setVisibility(View.GONE);
        }
    }

    /**
     * Turns selection mode on or off and rebinds every row so the boxes appear or disappear.
     */
    public void setCheckState(boolean isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    public void setListener(MyCollectActivity.OnCheckChangeListener listener) {
        this.listener = listener;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView text_name;
        private final TextView text_vol;
        private final TextView text_addr;
        private final CheckBox check;

        public MyHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            text_name = itemView.findViewById(R.id.item_text_name);
            text_vol = itemView.findViewById(R.id.item_text_vol);
            text_addr = itemView.findViewById(R.id.item_text_addr);
            check = itemView.findViewById(R.id.item_check);
        }
    }

}
