/*
 * Focusable popup window put together through its Builder. The builder collects a layout id, size,
 * animation, outside-touch flag and a view callback. create() inflates the layout, wraps it in the
 * popup and passes the inflated view to the callback, so the caller can wire up child views before
 * showing it. dismiss() sets the host activity's window alpha back to 1, which undoes any dimming
 * the caller applied when it showed the popup.
 */
package com.nordatra.chateau.widget.commonpopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

/**
 * 通用弹出框，用Builder构建；create()时加载布局并回调getChildView，
 * 点击外部关闭，关闭时恢复宿主页面的透明度
 */
public class CommonPopupWindow extends PopupWindow {

    private final Context context;

    private CommonPopupWindow(Context context, View contentView, int width, int height) {
        // The final true makes the popup focusable, so it receives key events such as back.
        super(contentView, width, height, true);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //调用方弹出时把背景调暗了(alpha 0.4)，这里恢复
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            window.setAttributes(params);
        }
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        /**
         * Both sizes stay wrap_content unless setWidthAndHeight is called.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * -1 means no animation was chosen, and create() then keeps the popup's default animation.
         */
        private int animationStyle = -1;
        private ViewInterface viewInterface;
        private boolean outsideTouchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * create() inflates this id, so it must be set before create() is called.
         */
        public Builder setView(@LayoutRes int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(@StyleRes int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface viewInterface) {
            this.viewInterface = viewInterface;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CommonPopupWindow create() {
            // Inflated with no parent, so the layout root's own layout params are dropped and the
            // width and height passed to the popup decide its size.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindow popupWindow = new CommonPopupWindow(context, view, width, height);
            //设置背景后点击外部才能关闭
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside touches close the popup only because a background drawable is set on the
            // line above.
            popupWindow.setOutsideTouchable(outsideTouchable);
            if (animationStyle != -1) {
                popupWindow.setAnimationStyle(animationStyle);
            }
            if (viewInterface != null) {
                // Runs once the popup is built, so the callback can find child views and attach
                // listeners; it also gets the layout id, which lets one callback serve several
                // layouts.
                viewInterface.getChildView(view, layoutResId);
            }
            return popupWindow;
        }
    }
}
