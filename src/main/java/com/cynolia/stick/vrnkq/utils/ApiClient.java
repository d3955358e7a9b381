/*
 * Builds one shared Retrofit setup for a fixed HTTP base address and hands out ApiService
 * implementations from it. getInstance lazily creates the single ApiClient under double-checked
 * locking. The constructor assembles an OkHttp client with 10-second read and connect timeouts and
 * basic request logging. createService then asks Retrofit for the interface, using Gson for bodies
 * and RxJava 2 types for call results.
 */
package com.cynolia.stick.vrnkq.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Volatile is required for the double-checked locking in getInstance, so a thread that skips
     * the lock never sees a partly constructed client.
     */
    public static volatile ApiClient instance = null;
    private ApiService apiService;
    private Retrofit retrofit;

    /**
     * 单例模式
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each building a client.
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiClient() {
        if (retrofit == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BASIC logs only the request line and the response status, size and timing, not
            // headers or bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.addInterceptor(interceptor);
            OkHttpClient client = builder.build();
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://203.0.113.1:8001/")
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
        // Each call creates a fresh proxy and overwrites the field, but all proxies share the same
        // Retrofit and OkHttp client.
        apiService = retrofit.create(ApiService.class);
        return apiService;
    }
}
