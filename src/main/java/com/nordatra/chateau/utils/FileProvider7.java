/*
 * Chooses how to expose a file as a Uri based on SDK level. From API 24, FileProvider throws
 * IllegalArgumentException if the file lies outside the paths configured for that authority.
 */
package com.nordatra.chateau.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 7.0及以上用FileProvider生成content://的Uri，以下直接用file://
 * authority与manifest中provider一致：包名 + ".fileprovider"
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
