// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout): a plain header band in the
// primary colour with a dot in the accent colour.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class BezierRadarHeader extends android.view.View implements RefreshHeader {

    private final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BezierRadarHeader(Context context) {
        super(context);
        accentPaint.setColor(0xFFFFFFFF);
        setBackgroundColor(0xFF888888);
    }

    public void setAccentColorId(int colorId) {
        accentPaint.setColor(ContextCompat.getColor(getContext(), colorId));
        invalidate();
    }

    public void setPrimaryColorId(int colorId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only a still dot, unlike the library header, which animates a bezier wave and
        // radar during refresh.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 6f, accentPaint);
    }
}
