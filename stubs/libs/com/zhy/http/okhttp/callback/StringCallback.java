// Stand-in for the okhttputils library (com.zhy.http.okhttp): callback that receives the response body as
// a String, or the failure; both arrive on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
