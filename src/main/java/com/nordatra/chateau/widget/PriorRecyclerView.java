/*
 * A RecyclerView that keeps its parent from intercepting touches while the list can still scroll
 * in the drag direction. Once the list sits at its top or bottom edge and the finger moves further
 * outward, it hands the gesture to the parent. onTouchEvent records the down Y position. On a move
 * it sets the over-scroll flag, and it clears the flag on up or cancel. Every event reports the
 * flag to the listener.
 */
package com.nordatra.chateau.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class PriorRecyclerView extends RecyclerView {

    /**
     * 是否过度滚动
     */
    private boolean isOverScroll;

    public PriorRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PriorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PriorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float mDownY;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isOverScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // && binds tighter than ||, so this reads (at top and finger at or below the down
                // point) or (at bottom and finger at or above it). Example: at the top with the
                // down point at 300 and a move to 340 sets the flag. The flag then stays true
                // until up or cancel.
                if ((!canScrollVertically(-1) && mDownY <= e.getY())//不能再向上滚时表示位置在最顶部
                        || !canScrollVertically(1)//判断是否滚至底部
                        && mDownY >= e.getY()) {
                    isOverScroll = true;
                }
                break;
            default:
                break;
        }

        //未过度滚动时请求父控件不要拦截事件
        getParent().requestDisallowInterceptTouchEvent(!isOverScroll);

        // The listener is called without a null check, so setOnScrollOverListener must run before
        // the first touch.
        listener.onScrollOver(isOverScroll);

        if (isOverScroll) {
            // The event is left unconsumed while over-scrolled; the parent was just allowed to
            // intercept, so it can take over the gesture.
            return false;
        }

        return super.onTouchEvent(e);
    }

    private OnScrollOverListener listener;

    /**
     * 设置滚动监听
     */
    public void setOnScrollOverListener(OnScrollOverListener listener) {
        this.listener = listener;
    }

    public interface OnScrollOverListener {
        void onScrollOver(boolean isOverScroll);
    }

}
