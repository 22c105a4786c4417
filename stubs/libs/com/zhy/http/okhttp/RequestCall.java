// Stand-in for the okhttputils library (com.zhy.http.okhttp): a built request with its timeouts; execute
// runs it in the background and reports on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;
    private long connTimeOut, readTimeOut, writeTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    /**
     * Unlike okhttputils, this stub calls no onBefore or onAfter around the request and does not
     * swap a null callback for a default one.
     */
    public void execute(final StringCallback callback) {
        OkHttpClient.Builder builder = OkHttpUtils.client().newBuilder();
        if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The id is always 0 here, while okhttputils passes the id set on the
                        // request builder.
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                Exception error = null;
                String text = null;
                try {
                    if (response.isSuccessful()) {
                        text = response.body().string();
                    } else {
                        error = new IOException("request failed, response's code is : " + response.code());
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                final Exception err = error;
                final String body = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err != null) {
                            callback.onError(call, err, 0);
                        } else {
                            callback.onResponse(body, 0);
                        }
                    }
                });
            }
        });
    }
}
