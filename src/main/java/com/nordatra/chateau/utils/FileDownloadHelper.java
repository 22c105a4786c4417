/*
 * Downloads an image URL on a background thread, decodes it to a Bitmap and writes it as JPEG to
 * filePath, reporting the result on the main thread through OnSaveResult. downloadImg stores its
 * arguments in fields, and the shared Runnable reads them when the new thread runs.
 */
package com.nordatra.chateau.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nordatra.chateau.common.Config;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileDownloadHelper {
    private OnSaveResult onSaveResult;
    private Context context;
    private String url,filePath;
    private Bitmap mBitmap;

    public FileDownloadHelper(Context context){
        this.context=context;
    }

    public void downloadImg(Context context,String url,String filePath,OnSaveResult onSaveResult){
        this.context=context;
        this.url=url;
        this.filePath=filePath;
        this.onSaveResult=onSaveResult;
        new Thread(saveFileRunnable).start();
    }

    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            // With an empty url nothing is fetched, and mBitmap keeps any bitmap decoded earlier
            // (null on first use).
            try {
                // 网络图片地址
                if(!TextUtils.isEmpty(url)) {
                    URL imageUrl = new URL(url);
                    //打开输入流
                    InputStream inputStream = imageUrl.openStream();
                    //对网上资源进行下载转换位图图片
                    mBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
                // decodeStream gives null for data that is not an image, and saveFile turns that
                // into an IOException, which reaches onSaveFail.
                saveFile(mBitmap);
            } catch (IOException e) {
                // Only IOException leads to onSaveFail; other exceptions are printed without
                // calling either callback.
                new Handler(Looper.getMainLooper()).post(() -> onSaveResult.onSaveFail());
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates only the one directory Config.DIRECTORY_NAME; filePath is used as given, separate
     * from that directory.
     */
    public void saveFile(Bitmap bm) throws IOException {
        if (bm == null) throw new IOException("not an image: " + url); // 解码失败时不留空文件
        File dirFile = new File(Config.DIRECTORY_NAME);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File imageFile = new File(filePath);
        // try-with-resources closes the stream even when compress or flush throws.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile))) {
            // JPEG quality 80 out of 100; JPEG keeps no alpha channel.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        }
        new Handler(Looper.getMainLooper()).post(() -> onSaveResult.onSaveSuc(filePath)); // 回到主线程：分享时要弹提示、关等待框
    }

    public interface OnSaveResult{
        void onSaveSuc(String filePath);
        void onSaveFail();
    }
}
