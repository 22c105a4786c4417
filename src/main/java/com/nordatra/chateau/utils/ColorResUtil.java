/*
 * Thin wrappers over ContextCompat that look up a color int or a Drawable by resource id, using
 * the given context's resources.
 */
package com.nordatra.chateau.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * 按资源id取颜色、图片
 */
public class ColorResUtil {

    public static int getColor(Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
