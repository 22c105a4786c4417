/*
 * Wraps a raw auth result map. resultStatus is kept as given, and result_code is pulled out of the
 * ampersand-separated result string.
 */
package com.nordatra.chateau.alipay;

import java.util.Map;

/**
 * 授权结果，result_code从result串（key=value以&分隔）中取出
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    /**
     * @param removeBrackets 为true时去掉值两边的引号、花括号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) return;
        // Every pair is scanned, so if result_code appears more than once the last one wins; when
        // it is missing, resultCode stays null.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                String value = pair.substring("result_code=".length());
                // The regex strips leading quote or opening-brace characters and trailing quote or
                // closing-brace characters, e.g. "200" becomes 200.
                resultCode = removeBrackets ? value.replaceAll("^[\"{]+|[\"}]+$", "") : value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
