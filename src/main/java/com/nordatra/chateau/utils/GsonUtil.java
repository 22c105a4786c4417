/*
 * Parses JSON into the given class with a new Gson instance on each call. Any parsing exception
 * yields null instead of being thrown.
 */
package com.nordatra.chateau.utils;

import com.google.gson.Gson;

/**
 * json解析
 */
public class GsonUtil {

    /**
     * 解析失败返回null
     */
    public static <T> T parseJson(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
