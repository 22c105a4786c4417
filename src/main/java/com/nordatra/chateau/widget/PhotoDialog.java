/*
 * Full-screen dialog that shows one image and closes when the image is tapped. The constructor
 * only stores the context and address, and onCreate inflates the layout and hands the address to
 * Glide.
 */
package com.nordatra.chateau.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;

/**
 * 全屏查看一张图片（网络地址或本地路径），点击关闭
 */
public class PhotoDialog extends Dialog {
    private final Context context;
    private final String url;

    public PhotoDialog(Context context, String url) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo);
        ImageView image_photo_dialog = findViewById(R.id.image_photo_dialog);
        // Glide takes the url as given, so it accepts either a network address or a local path.
        Glide.with(context).load(url).into(image_photo_dialog);
        image_photo_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
