/*
 * Starts a camera capture or a gallery pick for an Activity after a permission check, then loads
 * or returns the chosen image. Camera results use request code 10001 and gallery results use
 * 10002, so the caller's onActivityResult must pass its requestCode through. takePhoto stores the
 * target file in the static mTempPhotoPath, and the result handlers clear it after use, so a
 * capture's path is consumed once. When a permission is still missing, only the request is issued,
 * and the photo action must then be started from the permission result.
 */
package com.nordatra.chateau.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nordatra.chateau.common.Config;

import java.io.File;

public class MakePhotoUtils {

    private static String mTempPhotoPath;

    /**
     * 对相机进行权限处理，请求权限
     */
    public static void photoByCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Only the camera permission decides the branch, but storage read and write are
            // requested along with it under one request code.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, Config.PERMISSION_CAMERA_WRITE_READ);
        } else {
            takePhoto(activity);
        }
    }

    /**
     * 对系统相册进行处理，请求读取的权限
     */
    public static void photoByReadPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Config.PERMISSION_READ);
        } else {
            choosePhoto(activity);
        }
    }

    //拍照功能
    public static void takePhoto(Activity activity) {
        Intent intentToTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The folder is created on demand so the camera has a place to write the file.
        File directory = new File(Config.DIRECTORY_NAME + File.separator);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        String time = DateUtil.getTime(5);
        File photo = new File(directory, time + ".jpeg");
        // The camera writes to EXTRA_OUTPUT and its result intent need not carry the image, so the
        // path is kept here for the result handlers.
        mTempPhotoPath = photo.getAbsolutePath();
        Uri imagePath = FileProvider7.getUriForFile(activity, photo);
        intentToTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        activity.startActivityForResult(intentToTakePhoto, 10001);
    }

    //相册照片功能
    public static void choosePhoto(Activity activity) {
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intentToPickPic, 10002);
    }

    //加载照片,通过intent
    public static void loadImageByIntent(Context context, int requestCode, ImageView imageView, Intent data) {
        // Both Glide caches are off, so the image is read from its file each time.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

        if (requestCode == 10001) {
            if (TextUtils.isEmpty(mTempPhotoPath))
                return;
            Glide.with(context).load(mTempPhotoPath).apply(options).into(imageView);
            // The path is cleared after loading, so a later 10001 result without a new capture
            // loads nothing.
            mTempPhotoPath = "";
        }
        else if (requestCode == 10002) {
            if (data == null)
                return;
            Uri uri = data.getData();// 得到图片的全路径
            if (uri == null)
                return;
            // The gallery returns a content Uri, which FileUtils resolves to a path; an empty path
            // shows nothing.
            String tempPhotoPath = FileUtils.getFilePathByUri(context, uri);
            if (!TextUtils.isEmpty(tempPhotoPath)) {
                Glide.with(context).load(tempPhotoPath).apply(options).into(imageView);
            }
        }
    }

    //加载照片, 通过path
    public static void loadImageByPath(Context context, ImageView imageView, String path) {
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

        if (!TextUtils.isEmpty(path)) {
            Glide.with(context).load(path).apply(options).into(imageView);
        }
        // The path is cleared even when path is empty, which discards any pending capture path.
        mTempPhotoPath = "";
    }

    //获取图片路径,封装好
    public static String getPathByIntent(Context context, int requestCode, Intent data) {
        // Any request code other than 10001 or 10002, or a missing intent or Uri, yields an empty
        // string.
        String path = "";

        if (requestCode == 10001) {
            if (TextUtils.isEmpty(mTempPhotoPath))
                return "";
            path = mTempPhotoPath;
            mTempPhotoPath = "";
        }
        else if (requestCode == 10002) {
            if (data == null)
                return "";
            Uri uri = data.getData();// 得到图片的全路径
            if (uri == null)
                return "";
            path = Formats.toStr(FileUtils.getFilePathByUri(context, uri));
        }

        return path;
    }

}
