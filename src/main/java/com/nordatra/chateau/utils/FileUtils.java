/*
 * Resolves a picked image Uri to a file path the app can open. When the provider gives no usable
 * path, it falls back to a copy in the app's cache directory.
 */
package com.nordatra.chateau.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由Uri获取图片文件的绝对路径
 */
public class FileUtils {

    /**
     * file:// 直接取路径；content:// 先查MediaStore的DATA列，取不到或不可读时把内容拷贝到缓存目录。
     * 都失败返回null
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;

        ContentResolver resolver = context.getContentResolver();
        String path = null;
        // try-with-resources closes the query cursor. Any failure, such as a provider without a
        // DATA column, is swallowed and leads to the copy fallback.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) path = cursor.getString(index);
            }
        } catch (Exception ignored) {
        }
        // A reported DATA path is used only if the app can actually read it.
        if (path != null && new File(path).canRead()) return path;

        //拷贝到缓存目录
        File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new Exception("no stream");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Deletes the partial or empty copy before reporting null.
            file.delete();
            return null;
        }
    }
}
