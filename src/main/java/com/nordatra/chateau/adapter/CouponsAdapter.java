/*
 * Binds coupon rows that show the amount, a validity date and a type label, plus a minimum spend
 * for threshold coupons. The isPast flag, fixed at construction, picks one layout for every row,
 * so expired and usable coupons share the same binding. The spacer below a row is shown on every
 * row except the last.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.CouponsItem;

public class CouponsAdapter extends BaseRecyclerAdapter<CouponsItem, CouponsAdapter.DiscountHolder> {

    /**
     * Fixed for the adapter's life, so one instance never mixes the two layouts.
     */
    private final boolean isPast;//是否是过期优惠券

    public CouponsAdapter(Context context, boolean isPast) {
        super(context);
        this.isPast = isPast;
    }

    @Override
    protected int setLayoutId() {
        // Every row of this adapter gets the same layout, chosen only by isPast.
        if (isPast) {
            return R.layout.item_coupons_past;
        } else {
            return R.layout.item_coupons;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new DiscountHolder(view);
    }

    @Override
    protected void bindMyViewHolder(DiscountHolder holder, int position) {
        holder.itemView.setTag(position);
        // Hides the spacer on the last row only; with three coupons, position 2 hides it while
        // positions 0 and 1 show it.
        if (position >= getItemCount() - 1) {
            holder.v_margin.setVisibility(View.GONE);
        } else {
            holder.v_margin.setVisibility(View.VISIBLE);
        }
        CouponsItem item = getItem(position);

        holder.text_price.setText(item.getPrice());

        //日期
        holder.text_date.setText(String.format(context.getString(R.string.you_xiao_qi_s), item.getDate()));

        // Type 0 gets the unlimited label and no threshold line. Any other type is labelled as
        // spend-threshold and shows the satisfy amount, turned into text by concatenating with "".
        if (item.getType() == 0) {//0代表无限制
            holder.text_descount.setText(String.format(context.getString(R.string.s_s_dai_jin_quan), "无限制", item.getPrice()));
            holder.text_satisfy.setVisibility(View.GONE);
        } else {
            holder.text_descount.setText(String.format(context.getString(R.string.s_s_dai_jin_quan), "满减类", item.getPrice()));
            holder.text_satisfy.setVisibility(View.VISIBLE);
            holder.text_satisfy.setText(String.format(context.getString(R.string.man_s_yuan_ke_yong), item.getSatisfy() + ""));
        }

    }

    /**
     * Finds the views by their item_descount ids once per inflated row.
     */
    class DiscountHolder extends RecyclerView.ViewHolder {
        private final TextView text_price;
        private final TextView text_descount;
        private final TextView text_date;
        private final TextView text_satisfy;

        private final View v_margin;

        public DiscountHolder(View view) {
            super(view);
            text_price = view.findViewById(R.id.item_descount_text_price);
            text_descount = view.findViewById(R.id.item_descount_text_descount);
            text_date = view.findViewById(R.id.item_descount_text_date);
            text_satisfy = view.findViewById(R.id.item_descount_text_satisfy);

            v_margin = view.findViewById(R.id.v_margin);
        }
    }

}
