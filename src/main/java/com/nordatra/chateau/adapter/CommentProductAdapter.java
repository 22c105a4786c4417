/*
 * Binds each product on the post-review screen and writes the user's edits back into that
 * product's CommentProductItem. The star rating and the review text flow from widget listeners
 * straight into the item captured at bind time, so the list items hold what the user entered. Each
 * row also hosts a horizontal SmallPhotoAdapter list for the item's photos, and its add button
 * calls the hosting CommentActivity with the row's position.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.CommentProductItem;
import com.nordatra.chateau.view.my.order.CommentActivity;
import com.nordatra.chateau.widget.MyRatingBar;

import java.util.List;

/**
 * 发表评论 - 产品adapter
 */
public class CommentProductAdapter extends BaseRecyclerAdapter<CommentProductItem, CommentProductAdapter.MyHolder> {

    /**
     * Receives the product list at construction rather than later.
     */
    public CommentProductAdapter(Context context, List<CommentProductItem> dataList) {
        super(context, dataList);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_comment_product;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    protected void bindMyViewHolder(MyHolder holder, final int position) {
        holder.itemView.setTag(position);
        final CommentProductItem item = getItem(position);

        //设置商品信息
        Glide.with(context).load(item.getProductPhoto()).into(holder.item_photo);
        holder.text_name.setText(item.getProductName());

        //设置评分changed事件，评分与评论取自本商品
        holder.myrating_product.setNum(item.getStars());
        // Rounds the bar's value to the nearest whole star, e.g. 3.5 becomes 4 and 3.4 becomes 3;
        // the listener is set on every bind so it writes to the item now shown.
        holder.myrating_product.setOnStarChangeListener(new MyRatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float star, int currentRatings) {
                item.setStars((int) (star + 0.5));
            }
        });

        //设置评论；先摘掉此行上一个商品的监听
        holder.edit_content.removeTextChangedListener(holder.watcher);
        // The previous watcher is removed before this setText; otherwise setText would fire it and
        // copy this product's text into the product the row showed before.
        holder.edit_content.setText(item.getContent());
        // The new watcher is attached only after setText, so filling the box during bind does not
        // call setContent; after that each edit stores the whole text in this item.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                item.setContent(editable.toString());
            }
        };
        holder.edit_content.addTextChangedListener(holder.watcher);

        //添加照片按钮
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // A fresh horizontal layout manager and SmallPhotoAdapter are built on every bind; the
        // child adapter also receives the add button view.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        holder.recycler.setLayoutManager(manager);
        SmallPhotoAdapter adapter = new SmallPhotoAdapter(context, holder.v_add);
        holder.recycler.setAdapter(adapter);
        // The child list shows the photo list held by this item.
        adapter.setDataList(item.getPhotoList());

        holder.v_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the adapter's context to be a CommentActivity; any other
                // context throws ClassCastException on tap. The row's position goes to
                // showPhotoPopup together with the activity's root layout.
                CommentActivity commentActivity = (CommentActivity) context;
                commentActivity.showPhotoPopup(commentActivity.layout_root, position);
            }
        });

    }

    class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView item_photo;
        private final TextView text_name;
        private final MyRatingBar myrating_product;
        private final EditText edit_content;
        private final RecyclerView recycler;
        private final View v_add;
        /**
         * Not final: holds the watcher currently attached to edit_content so the next bind can
         * detach it.
         */
        private TextWatcher watcher;

        public MyHolder(View view) {
            super(view);
            item_photo = view.findViewById(R.id.item_photo);
            text_name = view.findViewById(R.id.text_name);
            myrating_product = view.findViewById(R.id.myrating_product);
            edit_content = view.findViewById(R.id.edit_content);
            recycler = view.findViewById(R.id.recycler);
            v_add = view.findViewById(R.id.v_add);
        }
    }

}
