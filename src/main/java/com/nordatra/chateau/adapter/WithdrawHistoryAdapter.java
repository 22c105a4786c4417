/*
 * Lists WithdrawHistoryItem records as item_withdraw rows, each showing status, time, amount and
 * reason text. createHolder wraps each row in a MyHolder that finds the four text views once, and
 * bindMyViewHolder copies the item's four values into them.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.WithdrawHistoryItem;

public class WithdrawHistoryAdapter extends BaseRecyclerAdapter<WithdrawHistoryItem,WithdrawHistoryAdapter.MyHolder> {
    public WithdrawHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View rootView) {
        return new MyHolder(rootView);
    }

    @Override
    protected void bindMyViewHolder(MyHolder holder, int position) {
        // Stores the row's position as its tag so code that reads the tag can find the bound item.
        holder.itemView.setTag(position);
        WithdrawHistoryItem item = getItem(position);
        // Every field is set on each bind, so a recycled row never shows text from an earlier
        // record.
        holder.text_status.setText(item.getStatus());
        holder.text_time.setText(item.getTime());
        holder.text_money.setText(item.getAmount());
        holder.text_reason.setText(item.getReason());
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_withdraw;
    }

    class MyHolder extends RecyclerView.ViewHolder{
        private final TextView text_status;
        private final TextView text_time;
        private final TextView text_money;
        private final TextView text_reason;

        public MyHolder( View itemView) {
            super(itemView);
            this.text_status = itemView.findViewById(R.id.item_text_status);
            this.text_time = itemView.findViewById(R.id.item_text_time);
            this.text_money = itemView.findViewById(R.id.item_text_money);
            this.text_reason = itemView.findViewById(R.id.item_text_reason);
        }
    }
}
