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
import com.nordatra.chateau.bean.CollectProductItem;
import com.nordatra.chateau.view.my.collect.MyCollectActivity;

/**
 * Favourite products. A check box appears on each row only in selection mode, which is switched by
 * setCheckState.
 */
public class CollectProductAdapter extends BaseRecyclerAdapter<CollectProductItem, CollectProductAdapter.MyHolder> {

    private final Context context;

    private boolean isShow;
    private MyCollectActivity.OnCheckChangeListener listener;

    public CollectProductAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_collect_product;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    protected void bindMyViewHolder(final MyHolder holder, int position) {
        holder.itemView.setTag(position);
        final CollectProductItem item = getItem(position);
        // Items without a photo skip the image load, and the recycled row's image is cleared.
        if (item.getPhoto() != null) {
            Glide.with(context).load(item.getPhoto()).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
        }
        holder.text_name.setText(item.getName());
        holder.text_price.setText(String.format(context.getString(R.string.price), item.getPrice()));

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
            // Outside selection mode the box is hidden, but the item's check flag is left as it
            // was.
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
        private final TextView text_price;
        private final CheckBox check;

        public MyHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            text_name = itemView.findViewById(R.id.item_text_name);
            text_price = itemView.findViewById(R.id.item_text_price);
            check = itemView.findViewById(R.id.item_check);
        }
    }

}
