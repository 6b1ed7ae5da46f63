/*
 * Base for data-layer models, each of which wraps one Retrofit service interface. A static
 * initializer builds a single OkHttp client and Retrofit instance shared by all subclasses. It
 * adds a device_num body parameter, a device header, a bearer authorization header while SpModel
 * reports a login, and request logging. Each subclass instance then creates its service from its
 * own generic type argument.
 */
package com.belnedor.sdk.data;

import com.ut.device.UTDevice;
import com.belnedor.sdk.http.InterceptorUtil;
import com.belnedor.sdk.util.SDKUtils;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("unchecked")
abstract class BaseModel<T> {
    private static Retrofit mRetrofit;
    T mService;

    static {
        // Application interceptors run before network interceptors, so the logging one sees each
        // request after the body and header changes.
        OkHttpClient.Builder build = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new InterceptorUtil.ParametersInterceptor() {
                    @Override
                    protected Map<String, String> getBodyCommonParameters() {
                        Map<String, String> map = new HashMap<>();
                        SpModel.isLogin();
                        map.put("device_num", UTDevice.getUtdid(SDKUtils.getApplication()));
                        return map;
                    }
                })
                .addInterceptor(new InterceptorUtil.HeadersInterceptor() {
                    @Override
                    protected Map<String, String> getHeaderParameters() {
                        Map<String, String> headerParams = new HashMap<>();
                        boolean isLogin = SpModel.isLogin();
                        if (isLogin) {
                            headerParams.put("authorization", "Bearer " + SpModel.getSdkToken());
                        }
                        headerParams.put("device", "android");
                        return headerParams;
                    }
                })
                .addNetworkInterceptor(InterceptorUtil.LogInterceptor());
        mRetrofit =
                new Retrofit.Builder()
                        .client(build.build())
                        .baseUrl("https://app.gamesdk.example").addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
    }

    /**
     * Works only when the concrete class extends BaseModel directly with a concrete type argument.
     * For example, class UserModel extends BaseModel<UserApi> yields UserApi; otherwise the
     * ParameterizedType cast or the Class cast fails.
     */
    BaseModel() {
        // 以子类声明的泛型参数作为 Retrofit 服务接口
        Class<T> type = (Class<T>) ((ParameterizedType) (this)
                .getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
        // Retrofit builds a dynamic proxy for T, so T must be an interface of annotated request
        // methods.
        mService = mRetrofit.create(type);
    }
}
