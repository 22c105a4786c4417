/*
 * Base activity for screens that let the user take or pick a photo. A PhotoPopup built in onCreate
 * is shown over a parent view. Permission results start the camera or the gallery through
 * MakePhotoUtils, and onActivityResult turns the returned intent into a file path. That path must
 * pass a dot-count check and a size check before it goes to the subclass's getLocalUri and then,
 * if a presenter was set, to IPhotoPresenter.postPhoto. The position field carries the slot index
 * chosen in showPhotoPopup through to getLocalUri and getServiceSrc.
 */
package com.nordatra.chateau.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.interfaces.IPhotoPresenter;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.utils.MakePhotoUtils;
import com.nordatra.chateau.widget.CommomDialog;
import com.nordatra.chateau.widget.PhotoPopup;

import java.io.File;

public abstract class PhotoActivity extends BaseActivity {

    /**
     * Created in onCreate, so no showPhotoPopup overload may run before onCreate.
     */
    private PhotoPopup makePhotoPopup;

    /**
     * Slot index handed back to subclasses. It is -1 until an overload with a position sets it,
     * and the overloads without one keep whatever value was last set.
     */
    private int position = -1;

    /**
     * Optional; while it is null, a chosen photo only reaches getLocalUri.
     */
    private IPhotoPresenter photoPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makePhotoPopup = new PhotoPopup(this);
    }

    protected void setPhotoPresenter(IPhotoPresenter presenter) {
        photoPresenter = presenter;
    }

    protected abstract void getLocalUri(String uri, int position);

    /**
     * Does nothing here; as a public non-final method, subclasses may override it.
     */
    public void isSucResponse(boolean isSuc) {

    }

    public void showPhotoPopup() {
        // Anchors the popup to the view with id layout_root, so the subclass layout must contain
        // that id.
        makePhotoPopup.showPopup(findViewById(R.id.layout_root));
    }

    public void showPhotoPopup(int position) {
        this.position = position;
        makePhotoPopup.showPopup(findViewById(R.id.layout_root));
    }

    public void showPhotoPopup(View parent) {
        makePhotoPopup.showPopup(parent);
    }

    public void showPhotoPopup(View parent, int position) {
        this.position = position;
        makePhotoPopup.showPopup(parent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With no results at all, neither camera nor gallery is started.
        if (grantResults.length <= 0) {
            return;
        }

        // A single denied permission cancels the action, and request codes other than the two
        // below fall through the switch untouched.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        switch (requestCode) {
            case Config.PERMISSION_CAMERA_WRITE_READ:
                MakePhotoUtils.takePhoto(this);
                break;
            case Config.PERMISSION_READ:
                MakePhotoUtils.choosePhoto(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = MakePhotoUtils.getPathByIntent(this, requestCode, data);

        // Stops with no message when Formats.isEmptyStr reports the path empty.
        if (Formats.isEmptyStr(imagePath)) {
            return;
        }

        // more than one '.' in the file name is rejected
        String imageName = new File(imagePath).getName();
        String nameWithoutDots = imageName.replace(".", "");
        // The length difference counts the dots, e.g. "a.b.jpg" gives 2 and is rejected. Only the
        // file name counts, so dotted folders such as the app's own data folder pass.
        if (imageName.length() - nameWithoutDots.length() > 1) {
            CommomDialog dialog = new CommomDialog(PhotoActivity.this, "图片名称中包含非法字符“.”，请重新选择。", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(CommomDialog dialog, boolean confirm) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            dialog.hideNegativeButton();

            return;
        }

        File imageFile = new File(imagePath);
        // File.length() is 0 for a missing file, so such a path passes this check.
        long fileSize = imageFile.length();
        // The limit is 9.9 * 1024 * 1024 = 10,380,902.4 bytes and the long is compared as a
        // double, so 10,380,902 bytes passes and 10,380,903 is rejected.
        if (fileSize >= 9.9 * 1024 * 1024) {
            CommomDialog dialog = new CommomDialog(PhotoActivity.this, "图片过大，请重新选择小于10M的图片。", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(CommomDialog dialog, boolean confirm) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            dialog.hideNegativeButton();

            return;
        }

        // The subclass sees the local path first; the presenter call, if any, comes after.
        getLocalUri(imagePath, position);
        if (photoPresenter != null) {
            photoPresenter.postPhoto(imagePath);
        }
    }

    protected abstract void getServiceSrc(String path, int position);

    /**
     * Supplies the position stored by the last showPhotoPopup call that took one, so a caller only
     * needs the path.
     */
    public void getServiceSrc(String path) {
        getServiceSrc(path, position);
    }
}
