/*
 * Shows a full-width popup anchored to the bottom of the screen that offers taking a photo with
 * the camera or picking one from the album, and dims the host activity while it is up. showPopup
 * builds the CommonPopupWindow on first use and passes this object as both the view hook and the
 * click listener. getChildView attaches onClick to the three rows. onClick starts the matching
 * MakePhotoUtils request, then closes the popup.
 */
package com.nordatra.chateau.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.nordatra.chateau.R;
import com.nordatra.chateau.utils.MakePhotoUtils;
import com.nordatra.chateau.widget.commonpopup.CommonPopupWindow;

/**
 *  弹出框的poptop更新相关内容：
 *
 *  ①关闭popup ,执行函数 commonPopupWindow.dismiss
 *  ②onDismiss()中，outpopup失去焦点后执行的代码，写在其中。
 *  ③其他直接进行点击事件触发操作，写在onClick对应的函数中、以及getChildView()等
 * */
public class PhotoPopup implements CommonPopupWindow.ViewInterface,View.OnClickListener {

    private CommonPopupWindow commonPopupWindow;
    private Activity activity;

    public PhotoPopup(Activity activity) {
        this.activity = activity;
    }

    public void showPopup(View anchorview){
        // Built once, on the first call; later calls reuse the same window and its already-wired
        // rows.
        if (commonPopupWindow==null){
            commonPopupWindow = new CommonPopupWindow.Builder(activity)
                    .setView(R.layout.popup_photo)
                            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setAnimationStyle(R.style.AnimBottom)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            commonPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        // Guards against a second tap while open, so the window is not shown or dimmed twice.
        if (!commonPopupWindow.isShowing()){
            setBackGroundLevel(0.4f);
            commonPopupWindow.showAtLocation(anchorview, Gravity.BOTTOM, 0, 0);
        }

    }


    /**
     * Sets the alpha of the whole activity window; 0.4 leaves the content behind the popup at 40%
     * opacity.
     */
    private void setBackGroundLevel(float alpha){
        Window window = activity.getWindow();
        WindowManager.LayoutParams windowLayoutParams =window.getAttributes();
        windowLayoutParams.alpha = alpha;
        window.setAttributes(windowLayoutParams);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // All three rows share onClick; cancel has no case there and only reaches the dismiss at
        // its end.
        view.findViewById(R.id.pop_text_camera).setOnClickListener(this);
        view.findViewById(R.id.pop_text_album).setOnClickListener(this);
        view.findViewById(R.id.pop_text_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pop_text_camera:
                MakePhotoUtils.photoByCameraPermission(activity);
                break;
            case R.id.pop_text_album:
                MakePhotoUtils.photoByReadPermission(activity);
                break;
            default:
                break;
        }
        // Runs for every row, including cancel through default, so each tap closes the popup.
        commonPopupWindow.dismiss();
    }
}
