/*
 * A NestedScrollView that reports when vertical scrolling hits an edge and then gives one touch
 * event up to its parent. onOverScrolled stores whether the Y scroll was clamped and notifies the
 * listener. The next onTouchEvent lets the parent intercept, returns that event unconsumed and
 * resets the flag.
 */
package com.nordatra.chateau.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class PriorScrollView extends NestedScrollView {

    /**
     * 是否过度滚动
     */
    private boolean isOverScroll;

    public PriorScrollView(@NonNull Context context) {
        super(context);
    }

    public PriorScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PriorScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        isOverScroll = clampedY;
        // The listener is used without a null check, so it must be set before any scroll happens.
        onScrollOverListener.onScrollOver(isOverScroll);
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reads the flag left by the latest onOverScrolled call. While it is false the parent is
        // told not to intercept.
        getParent().requestDisallowInterceptTouchEvent(!isOverScroll);

        if (isOverScroll) {
            // Reset here, so only one event is given up per clamp; later events are consumed again
            // unless another clamp occurs.
            isOverScroll = false;
            return false;
        }

        return super.onTouchEvent(ev);
    }

    private OnScrollOverListener onScrollOverListener;

    public void setOnScrollOverListener(OnScrollOverListener onScrollOverListener) {
        this.onScrollOverListener = onScrollOverListener;
    }

    public interface OnScrollOverListener {
        void onScrollOver(boolean isOverScroll);
    }

}
