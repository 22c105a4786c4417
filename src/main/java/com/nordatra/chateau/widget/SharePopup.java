/*
 * A bottom popup with a friend row, a friends-circle row and cancel, sharing either a web page or
 * an invite image. The constructor picks the mode. The invite form builds a download URL and a
 * local file path from the invite code. The web form keeps the URL, text and thumbnail. onClick
 * tries web sharing first. Otherwise it shares the local invite image, downloading it first when
 * it is missing and write permission is held. It then closes the popup. The last share argument is
 * 0 for the friend row and 1 for the friends-circle row.
 */
package com.nordatra.chateau.widget;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordatra.chateau.R;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.utils.FileDownloadHelper;
import com.nordatra.chateau.utils.WXShareUtils;
import com.nordatra.chateau.widget.commonpopup.CommonPopupWindow;

import java.io.File;

public class SharePopup implements CommonPopupWindow.ViewInterface,View.OnClickListener {
    private CommonPopupWindow commonPopupWindow;
    private Activity activity;
    private String imageUrl;
    private String filePath;

    private String webUrl;
    private String content;
    private Bitmap bitmap;

    /**
     * The invite code is appended to this prefix as-is, with no encoding.
     */
    private final String urlHead = Config.WEB_IP + "/api/wordsOnImg.php?invite_code=";
    private FileDownloadHelper downloadHelper;



    /**
     * Leaves webUrl null, so onClick takes the image path. Example: code "AB12" gives a file path
     * of DIRECTORY_NAME + "/shareAB12.jpg", so each code is cached in its own file.
     */
    public SharePopup(Activity activity, String inviteCode) {//分享邀请图片
        this.activity = activity;
        imageUrl = urlHead+ inviteCode;
        filePath = Config.DIRECTORY_NAME + "/share"+ inviteCode + ".jpg";

    }
    /**
     * Leaves imageUrl and filePath null. If webUrl is also empty, a tap on either share row does
     * nothing but dismiss.
     */
    public SharePopup(Activity activity, String webUrl ,String content, Bitmap bitmap) {//分享网页

        this.activity = activity;
        this.webUrl = webUrl;
        this.content = content;
        this.bitmap = bitmap;

    }

    public void showPopup(View anchorview){
        // Built once and reused; this object serves as both the view hook and the click listener.
        if (commonPopupWindow==null){
            commonPopupWindow = new CommonPopupWindow.Builder(activity)
                    .setView(R.layout.popup_share)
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
        if (!commonPopupWindow.isShowing()){
            // Dims the activity window to 40% opacity behind the popup.
            setBackGroundLevel(0.4f);
            commonPopupWindow.showAtLocation(anchorview, Gravity.BOTTOM, 0, 0);
        }

    }


    /**
     * Changes the alpha of the whole activity window through its layout attributes.
     */
    private void setBackGroundLevel(float alpha){
        Window window = activity.getWindow();
        WindowManager.LayoutParams windowLayoutParams =window.getAttributes();
        windowLayoutParams.alpha = alpha;
        window.setAttributes(windowLayoutParams);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Cancel has no case in onClick and only reaches the dismiss at its end.
        view.findViewById(R.id.pop_share_ll_wx_friend).setOnClickListener(this);
        view.findViewById(R.id.pop_share_ll_friends_circle).setOnClickListener(this);
        view.findViewById(R.id.pop_share_text_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pop_share_ll_wx_friend:
                // The break inside the if skips the image branch, so web mode wins whenever webUrl
                // is non-empty.
                if (!TextUtils.isEmpty(webUrl)){
                    WXShareUtils.shareWeb(activity,webUrl,"品鉴好物",content,bitmap, 0);
                    break;
                }
                if (!TextUtils.isEmpty(imageUrl)){//分享图片
                    // Checks only that the file exists; a partial or unreadable cached file is
                    // still shared.
                    if (fileIsExists(filePath)) {//可优化，假如存在但情况特殊的，比如本地文件损坏的，无法阅读的，等等。虽然概率较小

                        WXShareUtils.shareImage(activity, filePath,0);

                    } else if (hasWritePermission(activity)) {
                        // Created on the first download and reused for later ones.
                        if (downloadHelper==null) downloadHelper = new FileDownloadHelper(activity);
                        // WaitingDialog.subTimes in onSaveSuc or onSaveFail is paired with this call.
                        WaitingDialog.showLoadingDialog(activity,"",true);
                        downloadHelper.downloadImg(activity, imageUrl, filePath, new FileDownloadHelper.OnSaveResult() {
                            @Override
                            public void onSaveSuc(String filePath) {
                                WaitingDialog.subTimes();
                                WXShareUtils.shareImage(activity,filePath,0);

                            }

                            @Override
                            public void onSaveFail() {
                                WaitingDialog.subTimes();
                                Toast.makeText(activity,"邀请图片下载失败，请稍后再试",Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // hasWritePermission has already fired the system request by this point.
                        // Nothing retries the share, so the user taps the row again after
                        // granting.
                        Toast.makeText(activity,"未授权读写权限，请授权后再试试吧",Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.pop_share_ll_friends_circle:
                if (!TextUtils.isEmpty(webUrl)){
                    WXShareUtils.shareWeb(activity,webUrl,"品鉴好物",content,bitmap, 1);
                    break;
                }
                if (!TextUtils.isEmpty(imageUrl)){//分享图片
                    if (fileIsExists(filePath)) {//可优化，假如存在但情况特殊的，比如本地文件损坏的，无法阅读的，等等。虽然概率较小

                        WXShareUtils.shareImage(activity, filePath,1);

                    } else if (hasWritePermission(activity)) {
                        if (downloadHelper==null) downloadHelper = new FileDownloadHelper(activity);
                        // Same pairing as the friend branch: each callback below calls subTimes
                        // exactly once.
                        WaitingDialog.showLoadingDialog(activity,"",true);
                        downloadHelper.downloadImg(activity, imageUrl, filePath, new FileDownloadHelper.OnSaveResult() {
                            @Override
                            public void onSaveSuc(String filePath) {
                                WaitingDialog.subTimes();
                                WXShareUtils.shareImage(activity,filePath,1);

                            }

                            @Override
                            public void onSaveFail() {
                                WaitingDialog.subTimes();
                                Toast.makeText(activity,"邀请图片下载失败，请稍后再试",Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(activity,"未授权读写权限，请授权后再试试吧",Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
        // Runs straight after a download starts; the callbacks still hold activity and share after
        // the popup has closed.
        commonPopupWindow.dismiss();

    }

    /**
     * @param filePath 文件路径
     * @return 文件是否存在
     */
    private boolean fileIsExists(String filePath) {
        // Any exception, such as the NullPointerException from new File(null) when filePath was
        // never set, counts as a missing file.
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
    private boolean hasWritePermission(Activity activity) {
        // Has a side effect: when permission is missing, it asks for it under
        // Config.PERMISSION_WRITE_EXTERNAL_STORAGE. The answer arrives later in the activity's
        // onRequestPermissionsResult, so this still returns false.
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Config.PERMISSION_WRITE_EXTERNAL_STORAGE);
            return false;
        } else {
            return true;
        }
    }
}
