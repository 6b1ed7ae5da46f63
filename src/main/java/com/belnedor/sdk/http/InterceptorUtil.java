/*
 * Supplies OkHttp interceptors. One logs each request and response through Utils.E. Two abstract
 * ones let a subclass supply common parameters or headers, which are merged into a request
 * whenever the supplied map is non-empty. The maps are fetched again for each request, so their
 * contents may change between calls.
 */
package com.belnedor.sdk.http;

import com.belnedor.sdk.util.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * BaseModel 的 OkHttp 拦截器：公共参数、公共请求头、请求/响应日志。
 */
public class InterceptorUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Response bodies longer than 1 MiB are logged only up to this many bytes.
     */
    private static final long MAX_LOG_BODY = 1024 * 1024;

    /**
     * 日志拦截器（作为 network interceptor）：通过 Utils.E 打印请求与响应。
     */
    public static Interceptor LogInterceptor() {
        return chain -> {
            Request request = chain.request();
            StringBuilder sb = new StringBuilder();
            sb.append("--> ").append(request.method()).append(' ').append(request.url());
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                // Copying the body into a buffer lets it be printed. The whole request body is
                // logged, with no size cap.
                requestBody.writeTo(buffer);
                sb.append('\n').append(buffer.readString(charsetOf(requestBody.contentType())));
            }
            Utils.E(sb.toString());

            // The elapsed time covers the rest of the chain and the exchange; for example,
            // 120000000 ns becomes 120 ms.
            long start = System.nanoTime();
            Response response = chain.proceed(request);
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

            sb = new StringBuilder();
            sb.append("<-- ").append(response.code()).append(' ').append(response.request().url())
                    .append(" (").append(tookMs).append("ms)");
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String encoding = response.header("Content-Encoding");
                // In the network chain a compressed body such as gzip is still encoded, so only
                // its encoding is printed, for example "(gzip body)".
                if (encoding != null && !"identity".equalsIgnoreCase(encoding)) {
                    sb.append("\n(").append(encoding).append(" body)");
                } else {
                    // peekBody copies at most MAX_LOG_BODY bytes without consuming the original,
                    // so the caller still reads the full body from the returned response.
                    ResponseBody peek = response.peekBody(MAX_LOG_BODY);
                    sb.append('\n').append(new String(peek.bytes(), charsetOf(responseBody.contentType())));
                }
            }
            Utils.E(sb.toString());
            return response;
        };
    }

    private static Charset charsetOf(MediaType contentType) {
        // With no Content-Type, or one without a charset parameter, text is decoded as UTF-8.
        return contentType == null ? UTF8 : contentType.charset(UTF8);
    }

    /**
     * 公共参数拦截器：GET 请求加在 query 上，表单请求加在表单字段里。
     */
    public abstract static class ParametersInterceptor implements Interceptor {

        protected abstract Map<String, String> getBodyCommonParameters();

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Map<String, String> params = getBodyCommonParameters();
            // A null or empty map leaves the request untouched.
            if (params == null || params.isEmpty()) {
                return chain.proceed(request);
            }
            if ("GET".equals(request.method())) {
                HttpUrl.Builder urlBuilder = request.url().newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        // addQueryParameter appends rather than replaces, so ?a=1 with a common
                        // a=2 becomes ?a=1&a=2. Entries with null values are skipped.
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                request = request.newBuilder().url(urlBuilder.build()).build();
            } else if (request.body() instanceof FormBody) {
                FormBody oldBody = (FormBody) request.body();
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                for (int i = 0; i < oldBody.size(); i++) {
                    // Existing fields are copied already encoded so they are not encoded twice,
                    // and the common fields are appended after them.
                    bodyBuilder.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i));
                }
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        bodyBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                // Rebuilding keeps the original method, so PUT stays PUT. Non-GET requests whose
                // body is not a form, or that have no body, pass through unchanged.
                request = request.newBuilder().method(request.method(), bodyBuilder.build()).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * 公共请求头拦截器。
     */
    public abstract static class HeadersInterceptor implements Interceptor {

        protected abstract Map<String, String> getHeaderParameters();

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Map<String, String> headers = getHeaderParameters();
            if (headers == null || headers.isEmpty()) {
                return chain.proceed(request);
            }
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces any existing header of the same name, so a common value
                // overrides one already set on the request.
                builder.header(entry.getKey(), entry.getValue());
            }
            return chain.proceed(builder.build());
        }
    }
}
