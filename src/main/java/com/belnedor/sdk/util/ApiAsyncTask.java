/*
 * Runs one API call per instance. MarketAPI constructs the task and calls execute, which starts a
 * new thread. That thread builds the body with ApiRequestFactory, sends it through one lazily
 * created OkHttpClient shared by all tasks, and posts the outcome to the main thread. Only a
 * non-null body counts as success. Every other case reaches onError, including a 2xx status with
 * no body.
 */
package com.belnedor.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 旧接口(sdkapi.php)的异步请求: 在后台线程用 OkHttp 发出一次请求, 在主线程把应答正文(String)交给监听者。
 * 请求正文由 ApiRequestFactory 按请求类型生成; MarketAPI.API_GET_ACTION 中的类型用 GET(正文接在地址后), 其余用表单 POST。
 */
public class ApiAsyncTask {

    /**
     * 请求结果的回调, requestType 为 MarketAPI 的请求类型。
     * onError 的 code: HTTP 状态码, 无法得到应答时为 -1。
     */
    public interface ApiRequestListener {
        void onSuccess(int requestType, Object result);

        void onError(int requestType, int code);
    }

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private static OkHttpClient sClient;

    private final int mRequestType;
    private final String mUrl;
    private final Object mParams;
    private final ApiRequestListener mListener;

    ApiAsyncTask(int requestType, String url, Object params, ApiRequestListener listener) {
        mRequestType = requestType;
        mUrl = url;
        mParams = params;
        mListener = listener;
    }

    /**
     * Synchronized so concurrent tasks build only one client. Its 30-second connect, read and
     * write timeouts apply to every request.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doRequest();
            }
        }, "ApiAsyncTask-" + mRequestType).start();
    }

    private void doRequest() {
        int code;
        String body = null;
        try {
            String entity = ApiRequestFactory.getRequestEntity(mRequestType, mParams);
            // A null entity becomes empty, so GET sends the bare address and POST sends an empty
            // form body.
            if (entity == null) {
                entity = "";
            }
            Request.Builder builder = new Request.Builder();
            if (ApiRequestFactory.S_GET_REQUESTS.contains(mRequestType)) {
                // The fields are joined to the address with '&', which relies on mUrl already
                // containing a query part.
                builder.url(entity.length() > 0 ? mUrl + "&" + entity : mUrl).get();
            } else {
                builder.url(mUrl).post(RequestBody.create(FORM, entity));
            }
            Response response = client().newCall(builder.build()).execute();
            try {
                code = response.code();
                if (response.isSuccessful() && response.body() != null) {
                    body = response.body().string();
                }
            } finally {
                // Closing in finally frees the connection even when reading the body throws.
                response.close();
            }
        } catch (Exception e) {
            Utils.E("ApiAsyncTask " + mRequestType + " " + e);
            // Any failure, including one while reading the body, replaces a status already read
            // with -1.
            code = -1;
        }
        final int resultCode = code;
        final String result = body;
        // Listener callbacks run on the main looper, so they may touch views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (result != null) {
                    mListener.onSuccess(mRequestType, result);
                } else {
                    mListener.onError(mRequestType, resultCode);
                }
            }
        });
    }
}
