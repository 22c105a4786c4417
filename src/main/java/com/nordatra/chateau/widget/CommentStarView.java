/*
 * Draws five stars in a row. Each star is drawn in gray, then overdrawn in brown clipped to its
 * filled fraction, so 3.5 shows three full stars and half of the fourth. setNum clamps whole
 * numbers to 0..5 and redraws, while subclasses can set the protected stars field to fractions.
 * Star size comes from the available width and height, and each star's outline is rebuilt into one
 * shared Path before drawing.
 */
package com.nordatra.chateau.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nordatra.chateau.R;

/**
 * 只读的一行5颗星，前stars颗为实心（棕色），其余为灰色
 */
public class CommentStarView extends View {

    protected float stars;//当前星数，可为半颗
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public CommentStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        stars = Math.max(0, Math.min(5, num));
        invalidate();
    }

    /**
     * 每颗星的边长
     */
    protected float getStarSize() {
        // The largest square that fits five across: 200px wide and 30px tall with no padding gives
        // min(40, 30) = 30.
        return Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / 5f,
                getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //wrap_content时每颗星16dp
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        // resolveSize uses the 16dp-per-star size only where the spec allows it, such as
        // wrap_content; an exact size wins.
        setMeasuredDimension(resolveSize(size * 5 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getStarSize();
        if (size <= 0) return;
        float top = getPaddingTop();
        for (int i = 0; i < 5; i++) {
            float left = getPaddingLeft() + size * i;
            // A radius of 0.48 of the cell leaves a small gap between neighbouring stars.
            buildStar(left + size / 2, top + size / 2, size * 0.48f);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_f));
            canvas.drawPath(starPath, paint);
            if (stars > i) {
                //半颗星只画左半边
                canvas.save();
                // The clip width is the star's filled fraction of the cell: with stars 2.5 at i =
                // 2 it is size × 0.5, and full stars clip to the whole cell.
                canvas.clipRect(left, top, left + size * Math.min(1, stars - i), top + size);
                paint.setColor(ContextCompat.getColor(getContext(), R.color.brown_main));
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36° apart, starting at the top (−90°) and alternating between the outer
            // radius and an inner radius of 0.4 × radius.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) starPath.moveTo(x, y);
            else starPath.lineTo(x, y);
        }
        starPath.close();
    }
}
