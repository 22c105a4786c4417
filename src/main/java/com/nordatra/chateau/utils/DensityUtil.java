/*
 * Converts dp to px by display density and rounds to the nearest pixel: 3dp at density 1.5 gives
 * 4.5 + 0.5 = 5px.
 */
package com.nordatra.chateau.utils;

import android.content.Context;

/**
 * dp与px换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
