/*
 * Binds each order of a list fragment to an item_order_list row: seller name, total, date, a
 * status label, a nested vertical list of the order's products, and up to three action buttons
 * chosen by the numeric status code. Every user action goes back to the OrderListFragment given at
 * construction: cancel, toPay, confirm, applyReturn and toComment, plus toAct to open
 * OrderDetailActivity when a product row is tapped. MyHolder looks up the row views once, and each
 * bind then rewrites them. Because rows are reused, every status branch sets the visibility of all
 * three buttons, so a row never keeps another order's actions.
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
import com.nordatra.chateau.enums.OrderStatus;
import com.nordatra.chateau.view.my.order.OrderDetailActivity;
import com.nordatra.chateau.view.my.order.OrderListFragment;

public class OrderListAdapter extends BaseRecyclerAdapter<OrderListItem, OrderListAdapter.MyHolder> {

    /**
     * Receives every button and product click; the adapter calls its methods with the bound
     * order's id or with the whole item.
     */
    private final OrderListFragment fragment;

    public OrderListAdapter(Context context, OrderListFragment fragment) {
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

    /**
     * The item is final so the anonymous listeners below capture the order this row shows at bind
     * time; a later rebind of the same row view replaces them with listeners for the new order.
     */
    @Override
    protected void bindMyViewHolder(MyHolder holder, int position) {
        // The tag is reset on every bind, so a reused row view carries its current position rather
        // than the one it was first bound at.
        holder.itemView.setTag(position);

        final OrderListItem item = getItem(position);

        holder.item_text_seller.setText(item.getSellerName());

        // A new layout manager and product adapter are made on every bind, so the nested list
        // always shows this order's products and never those of the order the row view held
        // before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        holder.recycler.setLayoutManager(linearLayoutManager);
        OrderProductAdapter productAdapter = new OrderProductAdapter(context, item.getProductList());
        holder.recycler.setAdapter(productAdapter);
        // Tapping any product of the order opens the detail screen for the whole order; the tapped
        // product's position is not used.
        productAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                fragment.toAct(OrderDetailActivity.class, item.getId());
            }
        });

        // The total is inserted into the R.string.price format resource.
        holder.item_text_price.setText(String.format(context.getString(R.string.price), item.getTotalPrice()));
        holder.item_text_date.setText(item.getDate());

        int statusCode = item.getStatus();
        // The label text comes from OrderStatus by code, apart from the switch below, which only
        // picks the color and the buttons.
        holder.item_text_status.setText(OrderStatus.getStatusByCode(statusCode));

        // Status 0 offers cancel and pay, 1 offers no action, 2 offers confirm receipt, 3 offers
        // after-sales and an optional comment button, and 4 to 6 offer only the optional comment
        // button.
        switch(statusCode) {
            // The left button cancels the order by id, while the right pay button hands over the
            // full item rather than just its id.
            case 0:
                holder.item_text_status.setTextColor(context.getResources().getColor(R.color.red_f));

                holder.item_text_btn_left.setVisibility(View.VISIBLE);
                holder.item_text_btn_left.setText("取消订单");
                holder.item_text_btn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.cancel(item.getId());
                    }
                });

                holder.item_text_btn_right.setVisibility(View.VISIBLE);
                holder.item_text_btn_right.setText("去支付");
                holder.item_text_btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.toPay(item);
                    }
                });

                holder.item_text_btn_comment.setVisibility(View.GONE);

                break;
            case 1:
                holder.item_text_btn_left.setVisibility(View.GONE);

                holder.item_text_btn_right.setVisibility(View.GONE);

                holder.item_text_btn_comment.setVisibility(View.GONE);

                break;
            case 2:
                holder.item_text_status.setTextColor(context.getResources().getColor(R.color.brown_main));

                holder.item_text_btn_left.setVisibility(View.GONE);

                holder.item_text_btn_right.setVisibility(View.VISIBLE);
                holder.item_text_btn_right.setText("确认收货");
                holder.item_text_btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.confirm(item.getId());
                    }
                });

                holder.item_text_btn_comment.setVisibility(View.GONE);

                break;
            case 3:
                holder.item_text_btn_left.setVisibility(View.VISIBLE);
                holder.item_text_btn_left.setText("申请售后");
                holder.item_text_btn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After-sales is the only action that also passes the seller's id along
                        // with the order id.
                        fragment.applyReturn(item.getId(), item.getSellerId());
                    }
                });

                holder.item_text_btn_right.setVisibility(View.GONE);

                // The comment button appears only when getIsComment() is not 1. For example, a
                // value of 0 shows it and a tap calls fragment.toComment(item), while a value of 1
                // hides it.
                if (item.getIsComment() == 1) {
                    holder.item_text_btn_comment.setVisibility(View.GONE);
                } else {
                    holder.item_text_btn_comment.setVisibility(View.VISIBLE);
                    holder.item_text_btn_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.toComment(item);
                        }
                    });
                }

                break;
            // Statuses 4, 5 and 6 share one branch: grey status text, no left or right button, and
            // the same comment rule as status 3.
            case 4:
            case 5:
            case 6:
                holder.item_text_status.setTextColor(context.getResources().getColor(R.color.gray_9));
                holder.item_text_btn_left.setVisibility(View.GONE);

                holder.item_text_btn_right.setVisibility(View.GONE);

                if (item.getIsComment() == 1) {
                    holder.item_text_btn_comment.setVisibility(View.GONE);
                } else {
                    holder.item_text_btn_comment.setVisibility(View.VISIBLE);
                    holder.item_text_btn_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.toComment(item);
                        }
                    });
                }

                break;
            default:
                // Any status outside 0 to 6 is shown without actions.
                holder.item_text_btn_left.setVisibility(View.GONE);
                holder.item_text_btn_right.setVisibility(View.GONE);
                holder.item_text_btn_comment.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Caches the row's views by id once, when the row is created, so that binding only sets their
     * contents.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private final TextView item_text_seller;
        private final TextView item_text_status;
        private final RecyclerView recycler;
        private final TextView item_text_price;
        private final TextView item_text_date;
        private final TextView item_text_btn_left;
        private final TextView item_text_btn_right;
        private final TextView item_text_btn_comment;

        public MyHolder(View itemView) {
            super(itemView);
            item_text_seller = itemView.findViewById(R.id.item_text_seller);
            item_text_status = itemView.findViewById(R.id.item_text_status);
            recycler = itemView.findViewById(R.id.recycler);
            item_text_price = itemView.findViewById(R.id.item_text_price);
            item_text_date = itemView.findViewById(R.id.item_text_date);
            item_text_btn_left = itemView.findViewById(R.id.item_text_btn_left);
            item_text_btn_right = itemView.findViewById(R.id.item_text_btn_right);
            item_text_btn_comment = itemView.findViewById(R.id.item_text_btn_comment);
        }
    }
}
