// Stand-in for okhttputils' RequestCall: runs the built request asynchronously on OkHttp 3 and
// delivers the parsed result or the error to the Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /**
     * Every callback gets this fixed id 0, unlike okhttputils, which passes through the id set on
     * the request builder.
     */
    private static final int ID = 0;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Unlike okhttputils, this stub never calls the callback's onBefore or onAfter, and it does
     * not replace a null callback with a default.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, ID));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed, response code is: " + response.code());
                        OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, ID));
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, ID);
                    OkHttpUtils.getMainHandler().post(() -> callback.onResponse(result, ID));
                } catch (Exception e) {
                    OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, ID));
                } finally {
                    response.close();
                }
            }
        });
    }
}
