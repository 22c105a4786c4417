/*
 * Sends HTTP requests through OkHttpUtils and reports the results to an OkResponse callback. Each
 * method builds the URL as basicUrl + action, adds the map entries as form or query parameters,
 * logs them and runs the request asynchronously. The parsing methods turn the trimmed body into a
 * list of maps and route it to onRequestSuccess, onRequestFailed or onRequestError according to
 * the first map; postForString hands over the raw body instead. Transport errors become short
 * messages, and exceptions raised during setup go to onRequestException.
 */
package com.nordatra.chateau.communication;

import com.nordatra.chateau.base.MyLogE;
import com.nordatra.chateau.interfaces.OkResponse;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 网络请求 Model
 */

public class OkHttpModel {

    /**
     * 使用表单格式上传数据，不带文件
     */
    public void postByJson(final OkResponse callBack, String basicUrl, final String action, Map<String, String> param) {
        // Sends form fields, not a JSON body. The call passes no file keys, so postByFile gets an
        // empty varargs array and attaches no file.
        postByFile(callBack, basicUrl, action, param);
    }

    /**
     * 使用表单格式上传数据
     * 可以上传数据，或上传文件，文件名放在最后
     */
    public void postByFile(final OkResponse callBack, String basicUrl, final String action, Map<String, String> param, String... fileKey) {
        String url = basicUrl + action;
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        MyLogE.print(action, "post url=" + url);
        try {
            // 判断上传的有没有文件
            if (fileKey != null) {
                for (String key : fileKey) {
                    MyLogE.print(action, key + "=" + param.get(key));
                    // The value of each listed key must be a local file path. A missing key gives
                    // null, and new File(null) throws, which lands in the catch below.
                    File file = new File(param.get(key));
                    builder.addFile(key, file.getName(), file);
                    // Removing the key stops the path from also being sent as a text field; this
                    // changes the caller's map.
                    param.remove(key);
                }
            }
            for (Map.Entry<String, String> entry : param.entrySet()) {
                MyLogE.print(action, entry.getKey() + "=" + Formats.toStr(entry.getValue()));
                builder.addParams(entry.getKey(), entry.getValue());
            }
            // Connect, read and write timeouts are 10000 ms. execute returns at once and the
            // callbacks run later, so the outer catch only sees errors raised before sending.
            builder
                    .build()
                    .connTimeOut(10000)
                    .readTimeOut(10000)
                    .writeTimeOut(10000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The error is classified by the exception's toString text, not by its
                            // type.
                            String err = e.toString();
                            if (err.contains("SocketTimeoutException")) {
                                callBack.onRequestError(action, "服务器未响应");
                            } else if (err.contains("ConnectException")) {
                                // Example: text ending in "Failed to connect to host:port" splits
                                // into pieces whose last one is " host:port", which is shown under
                                // the message. If the text has no "connect to", the whole text is
                                // the last piece.
                                String[] ipArr = e.toString().split("connect to");
                                callBack.onRequestError(action, "网络连接异常，无法连接\n" + ipArr[ipArr.length - 1]);
                            } else {
                                callBack.onRequestError(action, err);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MyLogE.print("ResponseJson(" + action + ")", response);
                            // JsonUtils parses the trimmed body into a list of maps; an empty list
                            // is reported as a format error.
                            List<Map<String, Object>> result = JsonUtils.getJsonMapList(response.trim());
                            if (result.size() == 0) {
                                callBack.onRequestError(action, "数据格式错误");
                                return;
                            }
                            // Only the first map decides success. On success the whole list is
                            // passed on; on failure only that first map is passed.
                            if (JsonUtils.isSuc(result.get(0))) {
                                callBack.onRequestSuccess(action, result);
                            } else {
                                callBack.onRequestFailed(action, result.get(0));
                            }
                        }
                    });
        } catch (Exception e) {
            callBack.onRequestException(action, e.toString());
        }
    }


    /**
     * 使用Post上传数据
     * 返回字符串，不解析（如果自定义了json格式）
     */
    public void postForString(final OkResponse callBack, String basicUrl, final String action, Map<String, String> param) {
        // The same form POST as postByFile, without file support, and the body is neither parsed
        // nor checked.
        String url = basicUrl + action;
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        MyLogE.print("forString", "post url=" + url);
        try {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                MyLogE.print("forString", entry.getKey() + "=" + Formats.toStr(entry.getValue()));
                builder.addParams(entry.getKey(), entry.getValue());
            }
            builder.build().connTimeOut(10000).readTimeOut(10000).writeTimeOut(10000).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    String err = e.toString();
                    if (err.contains("SocketTimeoutException")) {
                        // Errors and exceptions here are tagged with the fixed string "forString"
                        // rather than with action.
                        callBack.onRequestError("forString", "服务器未响应");
                    } else if (err.contains("ConnectException")) {
                        String[] ipArr = e.toString().split("connect to");
                        callBack.onRequestError("forString", "网络连接异常，无法连接\n" + ipArr[ipArr.length - 1]);
                    } else {
                        callBack.onRequestError("forString", err);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    MyLogE.print("Response(String)", response);
                    // onRequestString gets only the trimmed text, with no action tag.
                    callBack.onRequestString(response.trim());
                }
            });
        } catch (Exception e) {
            callBack.onRequestException("forString", e.toString());
        }
    }


    /**
     * 使用Get上传数据
     * 不支持使用文件传数据，只能是直接传数据或请求数据
     */
    public void getByJson(final OkResponse callBack, String basicUrl, final String action, Map<String, String> param) {
        String url = basicUrl + action;
        // Parameters go into the query string; no files and no body are sent.
        GetBuilder builder = OkHttpUtils.get().url(url);
        MyLogE.print(action, "get url=" + url);
        try {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                MyLogE.print(entry.getKey(), Formats.toStr(entry.getValue()));
                builder.addParams(entry.getKey(), entry.getValue());
            }
            // Timeouts here are 20000 ms, twice those of the POST methods.
            builder
                    .build()
                    .connTimeOut(20000)
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            String err = e.toString();
                            if (err.contains("SocketTimeoutException")) {
                                callBack.onRequestError(action, "服务器未响应");
                            } else if (err.contains("ConnectException")) {
                                String[] ipArr = e.toString().split("connect to");
                                callBack.onRequestError(action, "网络连接异常，无法连接\n" + ipArr[ipArr.length - 1]);
                            } else {
                                callBack.onRequestError(action, err);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MyLogE.print("ResponseJson(" + action + ")", response);
                            // Responses are handled as in postByFile: an empty parse is a format
                            // error, and the first map decides success or failure.
                            List<Map<String, Object>> result = JsonUtils.getJsonMapList(response.trim());
                            if (result.size() == 0) {
                                callBack.onRequestError(action, "数据格式错误");
                                return;
                            }
                            if (JsonUtils.isSuc(result.get(0))) {
                                callBack.onRequestSuccess(action, result);
                            } else {
                                callBack.onRequestFailed(action, result.get(0));
                            }
                        }
                    });
        } catch (Exception e) {
            callBack.onRequestException(action, e.toString());
        }
    }


}
