/*
 * An image banner on a plain LinearLayoutManager with no item animation, built on
 * RecyclerViewBannerBase and its inherited bannerSize, currentIndex, mLayoutManager and
 * refreshIndicator. While scrolling, it picks the indicator dot from where the first visible
 * item's right edge lies across the banner's width. When the scroll state changes, it settles the
 * dot once a single item fills the view. Each change to the dot goes through refreshIndicator, and
 * only when currentIndex actually changes.
 */
package com.nordatra.chateau.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.library.banner.RecyclerViewBannerBase;
import com.nordatra.chateau.adapter.banner.NormalRecyclerAdapter;

import java.util.List;

/**
 * description：普通的图片轮播控件，无动画
 */

public class RecyclerViewBannerNormal extends RecyclerViewBannerBase<LinearLayoutManager, NormalRecyclerAdapter> {

    /**
     * An optional scale type; while it is null, getAdapter uses the adapter constructor that takes
     * no scale type. It affects only adapters created after it is set.
     */
    private ImageView.ScaleType imageType;

    public void  setImageType(ImageView.ScaleType imageType){
        this.imageType = imageType;
    }

    public RecyclerViewBannerNormal(Context context) {
        this(context, null);
    }

    public RecyclerViewBannerNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewBannerNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onBannerScrolled(RecyclerView recyclerView, int dx, int dy) {
        //item小于2：没有滑动特效
        if (bannerSize < 2) {
            return;
        }
        //也可以通过查找view的宽，控制百分比
        int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        View firstView = mLayoutManager.findViewByPosition(firstItemPosition);
        float bannerWidth = getWidth();
        // The width is 0 before layout; returning here avoids dividing by zero below.
        if (bannerWidth == 0 || firstView == null) {
            return;
        }

        //得到右边界百分比
        double rightRatio = firstView.getRight() / bannerWidth;
        if (rightRatio > 0.8) {//右边界在80%以外：第一个item大部分可见，圆点选中它
            if (currentIndex != firstItemPosition) {
                currentIndex = firstItemPosition;
                refreshIndicator();
            }
        } else if (rightRatio < 0.2) {//右边界在20%以内：圆点选中下一个item
            if (currentIndex != firstItemPosition + 1) {
                currentIndex = firstItemPosition + 1;
                refreshIndicator();
            }
        }
        
    }

    @Override
    protected void onBannerScrollStateChanged(RecyclerView recyclerView, int newState) {
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        // First equals last only when exactly one item is visible, as after the scroll comes to
        // rest on a page; partial views are ignored here.
        if (currentIndex != first && first == last) {
            currentIndex = first;
            refreshIndicator();
        }
    }

    @Override
    protected LinearLayoutManager getLayoutManager(Context context, int orientation) {
        // 第二个参数决定了横向或者纵向
        return new LinearLayoutManager(context, orientation, false);
    }

    @Override
    protected NormalRecyclerAdapter getAdapter(Context context, List<String> resList, OnBannerItemClickListener listener) {
        // Chooses the adapter constructor by whether setImageType was called with a non-null
        // value.
        if (imageType != null) {
            return new NormalRecyclerAdapter(context, resList, imageType, listener);
        } else {
            return new NormalRecyclerAdapter(context, resList, listener);
        }
    }

}
