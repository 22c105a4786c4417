/*
 * Feeds a RecyclerView banner with one full-size ImageView per item and loads each URL through
 * Glide, with placeholder, error and fallback drawables. With two or more URLs the item count is
 * Integer.MAX_VALUE, and each position wraps onto the list by modulo, so the banner can keep
 * scrolling in one direction. With zero or one URL the real size is used. A click reports the
 * wrapped list index, not the adapter position, to the banner's item click listener.
 */
package com.nordatra.chateau.adapter.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.library.banner.RecyclerViewBannerBase;
import com.nordatra.chateau.R;
import com.nordatra.chateau.utils.ColorResUtil;

import java.util.List;

/**
 * 普通轮播图adapter：多于一张时无限循环，第position项显示urls.get(position % size)
 */
public class NormalRecyclerAdapter extends RecyclerView.Adapter<NormalRecyclerAdapter.NormalHolder> {

    private final Context context;
    private final List<String> urlList;
    private final ImageView.ScaleType scaleType;
    private final RecyclerViewBannerBase.OnBannerItemClickListener listener;

    /**
     * Defaults the scale type to CENTER_CROP.
     */
    public NormalRecyclerAdapter(Context context, List<String> urlList, RecyclerViewBannerBase.OnBannerItemClickListener listener) {
        this(context, urlList, ImageView.ScaleType.CENTER_CROP, listener);
    }

    public NormalRecyclerAdapter(Context context, List<String> urlList, ImageView.ScaleType scaleType, RecyclerViewBannerBase.OnBannerItemClickListener listener) {
        this.context = context;
        this.urlList = urlList;
        this.scaleType = scaleType;
        this.listener = listener;
    }

    @NonNull
    @Override
    public NormalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view is built in code rather than inflated, and the MATCH_PARENT layout params make
        // each image fill the whole banner page.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(scaleType);
        return new NormalHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull NormalHolder holder, int position) {
        // Wraps the adapter position onto the list: with 3 URLs, position 7 gives 7 % 3 = 1. This
        // is only reached with a non-empty list, because getItemCount returns 0 for a null or
        // empty list.
        final int index = position % urlList.size();
        RequestOptions options = new RequestOptions()
                //图片未准备好时使用
                .placeholder(ColorResUtil.getDrawable(context, R.drawable.ic_nophoto))
                //加载失败图片
                .error(ColorResUtil.getDrawable(context, R.drawable.ic_nophoto_fail))
                // 空指针错误图片
                .fallback(ColorResUtil.getDrawable(context, R.drawable.ic_nophoto));
        Glide.with(context).load(urlList.get(index)).apply(options).into(holder.image);
        // The listener is set again on every bind because holders are reused. The closure captures
        // this bind's index, and a null listener just ignores the click.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (urlList == null) return 0;
        //多于一张时无限循环
        return urlList.size() > 1 ? Integer.MAX_VALUE : urlList.size();
    }

    static class NormalHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        NormalHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
