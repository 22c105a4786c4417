/*
 * Binds distribution records: buyer head, name, trade number, product, time, commission and trade
 * amount. The base adapter supplies the DistributionItem for each position, and the amounts are
 * placed into fixed text templates as given, without rounding. The head image is either loaded
 * from its address or reset to a default.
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
import com.nordatra.chateau.bean.DistributionItem;
import com.nordatra.chateau.utils.Formats;

/**
 * 我的分销列表adapter
 */
public class DistributionAdapter extends BaseRecyclerAdapter<DistributionItem, DistributionAdapter.MyHolder> {
    /**
     * Holds the constructor's context for the Glide calls made while binding.
     */
    private final Context context;

    public DistributionAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected int setLayoutId() {
        return R.layout.item_distribution;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    protected void bindMyViewHolder(MyHolder holder, final int position) {
        holder.itemView.setTag(position);
        DistributionItem item = getItem(position);

        // An image request is made only when Formats.isEmptyStr reports a photo address; without
        // one the recycled row shows the default head again.
        if (!Formats.isEmptyStr(item.getPhoto())) {
            Glide.with(context).load(item.getPhoto()).into(holder.image);
        } else {
            // Clearing first cancels any request still loading into this recycled view, so a late
            // result cannot replace the default head set on the next line.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.ic_nohead);
        }
        holder.text_name.setText(item.getName());
        // The trade number is shown after a fixed label.
        holder.text_trade_num.setText(String.format("交易号：%s", item.getTradeNum()));
        holder.text_product_name.setText(item.getProductName());
        holder.text_time.setText(item.getTime());
        // An amount of "12.5" shows as "分成额：12.5元"; the trade amount below uses the same pattern.
        holder.text_money.setText(String.format("分成额：%s元", item.getFcAmount()));
        holder.text_sum.setText(String.format("交易额：%s元", item.getTradeAmount()));

    }


    /**
     * Looks up the row's views once when it is created; the image uses the item_image id.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView text_name;
        private final TextView text_trade_num;
        private final TextView text_product_name;
        private final TextView text_time;
        private final TextView text_money;
        private final TextView text_sum;


        public MyHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_image);
            text_name = view.findViewById(R.id.text_name);
            text_trade_num = view.findViewById(R.id.text_trade_num);
            text_product_name = view.findViewById(R.id.text_product_name);
            text_time = view.findViewById(R.id.text_time);
            text_money = view.findViewById(R.id.text_money);
            text_sum = view.findViewById(R.id.text_sum);
        }
    }
}
