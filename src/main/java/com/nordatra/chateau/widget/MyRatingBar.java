/*
 * A five-star rating bar whose value follows touch: down, move and up events turn the touch x into
 * a half-star step between 0.5 and 5, redraw the view through its CommentStarView parent, and pass
 * the new value and its rounded-up whole-star count to an optional listener.
 */
package com.nordatra.chateau.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可点击/滑动打分的5星评分条，默认5星，最小半颗星
 */
public class MyRatingBar extends CommentStarView {

    public interface OnStarChangeListener {
        void OnStarChanged(float star, int currentRatings);
    }

    private OnStarChangeListener onStarChangeListener;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the parent constructor, so the bar starts full at five stars.
        stars = 5;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Cancel and every other action get the default handling and leave the value unchanged.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        //滑动打分时不让列表拦截
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float size = getStarSize();
        // With no star size measured yet, the event is still consumed but the value stays, which
        // avoids dividing by zero.
        if (size <= 0) return true;
        //按触点位置取整到半颗星，范围0.5~5
        float star = (float) Math.ceil((event.getX() - getPaddingLeft()) / size * 2) / 2;
        stars = Math.max(0.5f, Math.min(5, star));
        invalidate();
        // currentRatings rounds up, so 2.5 stars reports 3.
        if (onStarChangeListener != null) {
            onStarChangeListener.OnStarChanged(stars, (int) Math.ceil(stars));
        }
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }
}
