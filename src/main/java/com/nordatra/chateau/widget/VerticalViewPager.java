/*
 * Makes ViewPager page vertically by rewriting each touch event's position before the base class
 * sees it. A vertical drag then reaches ViewPager as a horizontal one. The intercept path restores
 * the event afterwards, while the touch path passes the rewritten event on.
 */
package com.nordatra.chateau.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 竖直方向的ViewPager：将触摸事件的横纵坐标交换，
 * 这样原来水平方向的处理就可以用于竖直滑动
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = super.onInterceptTouchEvent(swapEvent(event));

        // The mapping is its own inverse, so a second swap restores the original position. This
        // matters because an event that is not intercepted still goes on to child views.
        swapEvent(event);

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not swapped back, since this event goes no further than ViewPager.
        return super.onTouchEvent(swapEvent(event));
    }

    private MotionEvent swapEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // Swaps the axes and rescales them to the other dimension. Example: with width 1080 and
        // height 1920, a touch at (270, 1440) becomes (1440/1920*1080, 270/1080*1920) = (810,
        // 480).
        float x = event.getY() / height * width;
        float y = event.getX() / width * height;

        // Moves this same event object in place rather than a copy, which is why
        // onInterceptTouchEvent must swap back.
        event.setLocation(x, y);// 交换坐标位置

        return event;
    }
}
