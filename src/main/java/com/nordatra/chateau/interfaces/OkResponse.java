/*
 * Receives a request outcome: a failure with an error map, an exception or error message, a
 * success carrying a list of parsed JSON maps, or the raw response string.
 */
package com.nordatra.chateau.interfaces;

import java.util.List;
import java.util.Map;

public interface OkResponse {

    void onRequestFailed(String type, Map<String, Object> errorInfo);

    void onRequestException(String requestType, String requestMsg);

    void onRequestError(String requestType, String errorMsg);

    void onRequestSuccess(String type, List<Map<String, Object>> jsonMapped);

    void onRequestString(String response);

}
