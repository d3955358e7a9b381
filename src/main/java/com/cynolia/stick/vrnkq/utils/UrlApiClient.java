/*
 * Same single shared Retrofit setup as ApiClient, but with the base address supplied by the caller
 * and no logging interceptor. getInstance builds the one UrlApiClient under double-checked
 * locking, and createService returns ApiService implementations from its Retrofit.
 */
package com.cynolia.stick.vrnkq.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UrlApiClient {
    public static volatile UrlApiClient instance = null;
    private ApiService apiService;
    private Retrofit retrofit;

    /**
     * 单例模式
     *
     * @param baseUrl 服务器地址
     */
    public static UrlApiClient getInstance(String baseUrl) {
        // baseUrl takes effect only on the very first call; later calls return the existing
        // instance with its original address, whatever URL they pass.
        if (instance == null) {
            synchronized (UrlApiClient.class) {
                if (instance == null) {
                    instance = new UrlApiClient(baseUrl);
                }
            }
        }
        return instance;
    }

    public UrlApiClient(String url) {
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.connectTimeout(10, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            // Retrofit's builder rejects a URL that doesn't end in "/" or can't be parsed, so a
            // bad first baseUrl throws here.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
    }

    /**
     * 创建API服务
     *
     * @return apiService
     */
    public ApiService createService() {
        // Each call returns a new proxy backed by the same Retrofit and OkHttp client.
        apiService = retrofit.create(ApiService.class);
        return apiService;
    }
}
