/*
 * Binds score orders to item_order_list rows, the same layout the money order list uses. The total
 * goes through R.string.s_ji_fen, the status label comes from ScoreOrderStatus, and only the right
 * button is used. A product tap opens OrderDetailActivity with the order id, and a confirm receipt
 * tap calls fragment.confirm; both go through the ScoreOrderListFragment given at construction.
 * MyHolder hides the layout's ll_total part once for each created row.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.enums.ScoreOrderStatus;
import com.nordatra.chateau.view.my.order.OrderDetailActivity;
import com.nordatra.chateau.view.my.order.ScoreOrderListFragment;

public class ScoreOrderListAdapter extends BaseRecyclerAdapter<OrderListItem, ScoreOrderListAdapter.MyHolder> {

    /**
     * The fragment that opens the detail screen and confirms receipt, each time for the bound
     * order's id.
     */
    private ScoreOrderListFragment fragment;

    public ScoreOrderListAdapter(Context context, ScoreOrderListFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_order_list;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    protected void bindMyViewHolder(MyHolder holder, int position) {
        // The tag is reset on every bind, so a reused row's tag always equals its current
        // position.
        holder.itemView.setTag(position);

        final OrderListItem item = getItem(position);

        // The nested product list gets a new layout manager and ScoreOrderProductAdapter on every
        // bind, so a reused row never shows the previous order's products.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        holder.recycler.setLayoutManager(linearLayoutManager);
        ScoreOrderProductAdapter productAdapter = new ScoreOrderProductAdapter(context, item.getProductList());
        holder.recycler.setAdapter(productAdapter);
        // Any product tap opens the detail screen for the whole order, whichever product was
        // tapped.
        productAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                fragment.toAct(OrderDetailActivity.class, item.getId());
            }
        });

        holder.item_text_price.setText(String.format(context.getString(R.string.s_ji_fen), item.getTotalPrice()));
        holder.item_text_date.setText(item.getDate());

        int statusCode = item.getStatus();
        holder.item_text_status.setText(ScoreOrderStatus.getStatusByCode(statusCode));

        // Status 0 is brown with no button, 1 is brown with a confirm receipt button, and 2 is
        // grey with no button. Codes other than 0 to 2 match no case and change neither the color
        // nor the button.
        switch(statusCode) {
            case 0:
                holder.item_text_status.setTextColor(context.getResources().getColor(R.color.brown_main));

                holder.item_text_btn_right.setVisibility(View.GONE);

                break;
            case 1:
                holder.item_text_status.setTextColor(context.getResources().getColor(R.color.brown_main));

                holder.item_text_btn_right.setVisibility(View.VISIBLE);
                holder.item_text_btn_right.setText("确认收货");
                holder.item_text_btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.confirm(item.getId());
                    }
                });

                break;
            case 2:
                holder.item_text_status.setTextColor(context.getResources().getColor(R.color.gray_9));

                holder.item_text_btn_right.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * The shared layout's left button, comment button and seller name are not looked up here, so
     * this adapter never changes them.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private final TextView item_text_status;
        private final RecyclerView recycler;
        private final TextView item_text_price;
        private final TextView item_text_date;
        private final TextView item_text_btn_right;

        public MyHolder(View itemView) {
            super(itemView);
            item_text_status = itemView.findViewById(R.id.item_text_status);
            recycler = itemView.findViewById(R.id.recycler);
            item_text_price = itemView.findViewById(R.id.item_text_price);
            item_text_date = itemView.findViewById(R.id.item_text_date);
            item_text_btn_right = itemView.findViewById(R.id.item_text_btn_right);
            // Hiding ll_total here covers every row, since each row view passes through this
            // constructor once and nothing in this adapter shows it again.
            itemView.findViewById(R.id.ll_total).setVisibility(View.GONE);
        }
    }
}
