/*
 * Logging hook whose print method ignores its arguments and outputs nothing.
 */
package com.nordatra.chateau.base;

public class MyLogE {
    public static void print(String TAG, String content) {
    }
}
