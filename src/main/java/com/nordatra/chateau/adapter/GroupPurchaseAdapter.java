/*
 * Binds group-buy offers: photo, name, target and current member counts, end date, price, an
 * optional struck-through original price and a join button. The button state follows the counts,
 * so an offer whose group is full shows a disabled button. Views are set in both branches of each
 * check so a recycled row never keeps another offer's state.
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
import com.nordatra.chateau.bean.GroupPurchaseItem;

import java.util.List;

/**
 * 团购列表adapter
 */
public class GroupPurchaseAdapter extends BaseRecyclerAdapter<GroupPurchaseItem, GroupPurchaseAdapter.MyHolder> {
    /**
     * Holds the constructor's context for Glide and for reading string templates.
     */
    private final Context context;

    /**
     * Starts without a list; the data is given later through the base adapter.
     */
    public GroupPurchaseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Takes an initial list of offers at construction.
     */
    public GroupPurchaseAdapter(Context context, List<GroupPurchaseItem> dataList) {
        super(context, dataList);
        this.context = context;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_group_purchase;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    protected void bindMyViewHolder(MyHolder holder, final int position) {
        holder.itemView.setTag(position);
        GroupPurchaseItem item = getItem(position);
        // Only a null photo skips the load; it clears the row's image instead.
        if (item.getPhoto() != null) {
            Glide.with(context).load(item.getPhoto()).into(holder.image);
        } else {
            // Clearing cancels any pending load into this recycled view, so the previous offer's
            // photo is not left showing.
            Glide.with(context).clear(holder.image);
        }
        holder.text_title.setText(item.getName());

        int tagNum = item.getTagNum();
        // The counts go into %d templates from the string resources, so they are shown as whole
        // numbers.
        holder.text_tagnum.setText(String.format(context.getString(R.string.d_ren_cheng_tuan), tagNum));

        int curNum = item.getCurNum();
        holder.text_curnum.setText(String.format(context.getString(R.string.yi_cheng_tuan_d), curNum));

        //截至日期
        holder.text_endtime.setText(String.format(context.getString(R.string.jie_zhi_ri_qi_s), item.getEndTime()));

        //价格
        holder.text_price.setText(String.format(context.getString(R.string.price), item.getPrice()));

        //原价
        String originPrice = item.getOriginPrice();
        if (TextUtils.isEmpty(originPrice)) {
            holder.text_ori_price.setVisibility(View.GONE);
        } else {
            // A null or empty original price hides the line; otherwise it is shown with the same
            // price template as the current price.
            holder.text_ori_price.setVisibility(View.VISIBLE);
            // The strike-through flag stays on this view across rebinds, but the view is visible
            // only in this branch.
            holder.text_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.text_ori_price.setText(String.format(context.getString(R.string.price), originPrice));
        }

        //已达到拼团最大数量则禁用拼团按钮
        if (curNum >= tagNum) {
            // Full means the current count has reached or passed the target; with target 5, a
            // count of 5 disables the button and shows "已满团", while 3 leaves "去拼团".
            holder.text_btn.setEnabled(false);
            holder.text_btn.setText("已满团");
        } else {
            // Re-enabling is needed because a recycled row may have been disabled for a full
            // group.
            holder.text_btn.setEnabled(true);
            holder.text_btn.setText("去拼团");
        }

    }


    /**
     * Finds all eight views once per inflated row.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView text_title;
        private final TextView text_tagnum;
        private final TextView text_curnum;
        private final TextView text_endtime;
        private final TextView text_price;
        private final TextView text_ori_price;
        private final TextView text_btn;

        public MyHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_image);
            text_title = view.findViewById(R.id.item_text_name);
            text_tagnum = view.findViewById(R.id.item_text_tagnum);
            text_curnum = view.findViewById(R.id.item_text_curnum);
            text_endtime = view.findViewById(R.id.item_text_endtime);
            text_price = view.findViewById(R.id.item_text_price);
            text_ori_price = view.findViewById(R.id.item_text_oriprice);
            text_btn = view.findViewById(R.id.item_text_btn);
        }
    }
}
