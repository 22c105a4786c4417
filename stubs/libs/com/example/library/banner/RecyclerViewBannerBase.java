// Stand-in for the RecyclerBanner library (com.example.library.banner): a horizontal RecyclerView pager of
// images with a row of dots; while playing it moves to the next page every few seconds.
package com.example.library.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerViewBannerBase<L extends RecyclerView.LayoutManager, A extends RecyclerView.Adapter> extends FrameLayout {

    private static final int INTERVAL = 4000;

    protected int bannerSize;
    protected int currentIndex;
    protected L mLayoutManager;

    private final RecyclerView recyclerView;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            currentIndex++;
            if (currentIndex >= recyclerView.getAdapter().getItemCount()) {
                currentIndex = 0;
            }
            recyclerView.smoothScrollToPosition(currentIndex);
            refreshIndicator();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public RecyclerViewBannerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        mLayoutManager = getLayoutManager(context, RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onBannerScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                onBannerScrollStateChanged(recyclerView, newState);
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = margin;
        addView(indicator, params);
    }

    protected abstract L getLayoutManager(Context context, int orientation);

    protected abstract A getAdapter(Context context, List<String> list, OnBannerItemClickListener listener);

    protected void onBannerScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    protected void onBannerScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    /**
     * Shows the images (one page each) and starts playing when there are two or more.
     */
    @SuppressWarnings("unchecked")
    public void initBannerImageView(List<String> list, OnBannerItemClickListener listener) {
        bannerSize = list == null ? 0 : list.size();
        A adapter = getAdapter(getContext(), list, listener);
        recyclerView.setAdapter(adapter);
        // An endless adapter starts at a page in its middle holding the first image, so both ways can be swiped
        int count = adapter.getItemCount();
        currentIndex = bannerSize > 1 && count > bannerSize ? count / 2 - count / 2 % bannerSize : 0;
        mLayoutManager.scrollToPosition(currentIndex);
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        indicator.removeAllViews();
        for (int i = 0; bannerSize > 1 && i < bannerSize; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicator.addView(new View(getContext()), params);
        }
        refreshIndicator();
        setPlaying(bannerSize > 1);
    }

    /**
     * Marks the dot of the current image.
     */
    protected void refreshIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundColor(i == currentIndex % bannerSize ? 0xFFFFFFFF : 0x80808080);
        }
    }

    public void setPlaying(boolean playing) {
        handler.removeCallbacks(playTask);
        this.playing = playing && bannerSize > 1;
        if (this.playing) {
            handler.postDelayed(playTask, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPlaying(playing);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
