// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout): wraps one content view;
// pulling down at its top past the header height refreshes, pulling up at its end past the footer height
// loads more; finishRefresh/finishLoadMore close the header/footer after the given delay.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator headerCreator;

    // Height of the header and footer bands, and the distance a pull must reach
    private final int barHeight;
    private final int touchSlop;
    private final View footer;
    private View content;
    private View header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    // 1 while pulling down, -1 while pulling up, 0 otherwise
    private int dragDirection;
    private float downY;

    private final Runnable endRefresh = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
            if (!loading) moveTo(0);
        }
    };

    private final Runnable endLoadMore = new Runnable() {
        @Override
        public void run() {
            loading = false;
            if (!refreshing) moveTo(0);
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new View(context);
        footer.setBackgroundColor(0xFFDDDDDD);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        header = headerCreator != null ? (View) headerCreator.createRefreshHeader(getContext(), this)
                : new BezierRadarHeader(getContext());
        addView(header);
        addView(footer);
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        // In this stub only the footer band takes the first colour. SmartRefreshLayout also passes
        // the primary colours on to its header and footer.
        if (colorIds.length > 0) {
            footer.setBackgroundColor(ContextCompat.getColor(getContext(), colorIds[0]));
        }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(endRefresh, delayed);
    }

    @Override
    public void finishLoadMore(int delayed) {
        postDelayed(endLoadMore, delayed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int barWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int barHeightSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        if (header != null) header.measure(barWidthSpec, barHeightSpec);
        footer.measure(barWidthSpec, barHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        // Both bands sit just outside the layout and come into view as the content moves
        if (header != null) header.layout(0, -barHeight, width, 0);
        footer.layout(0, height, width, height + barHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                super.dispatchTouchEvent(ev);
                // Keep the gesture even when no child takes it, so a pull over plain views still works
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && !refreshing && !loading && content != null) {
                    if (dy > touchSlop && refreshListener != null && !canScroll(content, -1)) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && loadMoreListener != null && !canScroll(content, 1)) {
                        dragDirection = -1;
                    }
                    if (dragDirection != 0) {
                        // The children lose the gesture once the pull starts
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragDirection != 0) {
                    moveTo(dragDirection > 0 ? Math.min(Math.max(0, dy), 2 * barHeight)
                            : Math.max(Math.min(0, dy), -2 * barHeight));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    int direction = dragDirection;
                    dragDirection = 0;
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (released && direction > 0 && dy >= barHeight) {
                        refreshing = true;
                        removeCallbacks(endRefresh);
                        moveTo(barHeight);
                        refreshListener.onRefresh(this);
                    } else if (released && direction < 0 && -dy >= barHeight) {
                        loading = true;
                        removeCallbacks(endLoadMore);
                        moveTo(-barHeight);
                        loadMoreListener.onLoadMore(this);
                    } else {
                        moveTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void moveTo(float offset) {
        if (content != null) content.setTranslationY(offset);
        if (header != null) header.setTranslationY(offset);
        footer.setTranslationY(offset);
    }

    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) return true;
            }
        }
        return false;
    }
}
