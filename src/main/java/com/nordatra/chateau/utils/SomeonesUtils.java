/*
 * Reads a whole asset file into a string. It copies 4 KB chunks into a ByteArrayOutputStream and
 * decodes all the bytes as UTF-8 once at the end, so a multibyte character split across two chunks
 * still decodes correctly.
 */
package com.nordatra.chateau.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SomeonesUtils {

    /**
     * 读取assets下的文本文件（UTF-8），读取失败返回null
     */
    public static String readAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
