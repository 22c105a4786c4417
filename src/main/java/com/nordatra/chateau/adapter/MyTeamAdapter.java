/*
 * Binds the members of the user's team: head image, name, member type, join time, spending and
 * order count. Each text comes from a string resource template filled with the item's value, and
 * the head image is loaded from its address or reset to a default.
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
import com.nordatra.chateau.bean.MyTeamItem;
import com.nordatra.chateau.utils.Formats;

/**
 * 我的团队List adapter
 */
public class MyTeamAdapter extends BaseRecyclerAdapter<MyTeamItem, MyTeamAdapter.MyHolder> {
    /**
     * Holds the constructor's context for Glide and for reading string templates.
     */
    private final Context context;

    /**
     * Passes only the context; the members are supplied later through the base adapter.
     */
    public MyTeamAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected int setLayoutId() {
        return R.layout.item_myteam;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    protected void bindMyViewHolder(MyHolder holder, final int position) {
        // The tag is reset on every bind, so a recycled row carries its current position.
        holder.itemView.setTag(position);
        MyTeamItem item = getItem(position);
        // The photo is loaded only when Formats.isEmptyStr reports an address; else the row shows the default head again.
        if(!Formats.isEmptyStr(item.getPhoto())){
            Glide.with(context).load(item.getPhoto()).into(holder.image);
        }else {
            // Clearing first cancels any load still running into this recycled view, so it cannot
            // replace the default head set next.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.ic_nohead);
        }
        holder.text_name.setText(item.getName()); //用户名
        holder.text_member.setText(item.getType()); //会员类型
        // Each %s template receives the item's value as returned, with no formatting here.
        holder.text_time.setText(String.format(context.getString(R.string.jia_ru_shi_jian_s), item.getTime())); //加入时间
        holder.text_money.setText(String.format(context.getString(R.string.xiao_fei_s_yuan), item.getCost())); //我的消费额（元）
        holder.text_order_num.setText(String.format(context.getString(R.string.s_ge_ding_dang), item.getOrderNum())); //订单数量

    }

    /**
     * Caches the six child views once when the row is created.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView text_name;
        private final TextView text_member;
        private final TextView text_time;
        private final TextView text_money;
        private final TextView text_order_num;

        public MyHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_image);
            text_name = view.findViewById(R.id.text_name);
            text_member = view.findViewById(R.id.text_member);
            text_time = view.findViewById(R.id.text_time);
            text_money = view.findViewById(R.id.text_money);
            text_order_num = view.findViewById(R.id.text_order_num);
        }
    }
}
