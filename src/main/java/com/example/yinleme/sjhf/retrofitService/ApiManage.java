/*
 * Lazily builds and caches two Retrofit MyApi services that share one base URL, taken from the
 * sjhf.base.url system property or else MyApi.BASE_URL. getApi builds its client from the standard
 * OkHttp client builder and getApi2 from the NoTime builder. Each service is kept in its own
 * static field.
 */
package com.example.yinleme.sjhf.retrofitService;

import com.example.yinleme.sjhf.base.RetrofitManager;

/**
 * @des 接口管理
 */

public class ApiManage {
    private static MyApi mApi;
    private static MyApi upFileApi;

    public static MyApi getApi() {
        if (mApi != null) {
            return mApi;
        } else {
            // Both getters lock on MyApi.class, so creating one service blocks creation of the
            // other.
            synchronized (MyApi.class) {
                mApi = RetrofitManager.createApiService(MyApi.class,
                        System.getProperty("sjhf.base.url", MyApi.BASE_URL),
                        RetrofitManager.createOkHttpClientBuilder().build());
                return mApi;
            }
        }
    }

    public static MyApi getApi2() {
        if (upFileApi != null) {
            return upFileApi;
        } else {
            synchronized (MyApi.class) {
                upFileApi = RetrofitManager.createApiService(MyApi.class,
                        System.getProperty("sjhf.base.url", MyApi.BASE_URL),
                        RetrofitManager.createOkHttpClientBuilderNoTime().build());
                return upFileApi;
            }
        }
    }
}
