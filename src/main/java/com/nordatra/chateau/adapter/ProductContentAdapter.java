/*
 * Shows a list of image models, one per item_image row, each loaded with Glide. Each item is a
 * plain string handed straight to Glide, with drawables set for loading, failure and a null model.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.utils.ColorResUtil;

public class ProductContentAdapter extends BaseRecyclerAdapter<String, ProductContentAdapter.ProductDetailHolder> {

    public ProductContentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_image;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new ProductDetailHolder(view);
    }

    @Override
    protected void bindMyViewHolder(ProductDetailHolder holder, int position) {
        // The options are rebuilt on every bind. The same ic_nophoto drawable serves both while
        // loading and for a null model, while a failed load shows ic_nophoto_fail instead.
        RequestOptions options = new RequestOptions()
                //图片未准备好时使用
                .placeholder(ColorResUtil.getDrawable(context, R.drawable.ic_nophoto))
                //加载失败图片
                .error(ColorResUtil.getDrawable(context, R.drawable.ic_nophoto_fail))
                // 空指针错误图片
                .fallback(ColorResUtil.getDrawable(context, R.drawable.ic_nophoto));

        // Loading into the holder's view replaces any request still running for the item the
        // reused row showed before.
        Glide.with(context).load(getItem(position)).apply(options).into(holder.image);
    }

    class ProductDetailHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        public ProductDetailHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
        }
    }
}
