/*
 * Builds the HTTP stack: OkHttp client builders backed by a 100 MiB disk cache, and
 * createApiService, which wraps a built client in Retrofit with Gson conversion and RxJava 2 call
 * adapters. Callers take a builder, call build(), and pass the client with a base URL to
 * createApiService. Two builders share the appCache directory and MyInterceptor, one with fixed
 * timeouts and one with OkHttp's defaults. The Application variant uses HttpCache and a
 * cache-rewriting interceptor instead.
 */
package com.example.yinleme.sjhf.base;

import android.app.Application;

import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.request.MyInterceptor;
import com.example.yinleme.sjhf.utils.MyUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager
{
    /**
     * 60*60*24*2 = 172800 seconds.
     */
    private static final long CACHE_STALE_SEC = 60 * 60 * 24 * 2;//保存两天
    /**
     * Written onto responses when no network is reported, giving "public, only-if-cached,
     * max-stale=172800".
     */
    private static final String CACHE_CONTROL_CACHE = "public, only-if-cached, max-stale=" + CACHE_STALE_SEC;
    /**
     * Written onto responses when online; as a response header, max-age=5 keeps a cached copy
     * fresh for 5 seconds.
     */
    private static final String CACHE_CONTROL_AGE = "public, max-age=" + 5;

    public  static <T> T createApiService(Class<T> clazz, String baseUrl, OkHttpClient client)
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // A new Retrofit is built on each call, and Retrofit rejects a baseUrl whose path does not
        // end in a slash.
        return retrofit.create(clazz);
    }
    public static OkHttpClient.Builder createOkHttpClientBuilder()
    {
        //获得缓存文件夹
        File cacheFile = new File(App.getApp().getApplicationContext().getCacheDir(), "appCache");
        //设置需要的缓存路径和缓存大小
        int maxSize=1024 * 1024 * 100;
        Cache cache = new Cache(cacheFile, maxSize);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS);
        // As an application interceptor it runs once per call, ahead of the cache.
        builder.addInterceptor(new MyInterceptor());
        return builder;
    }
    public static OkHttpClient.Builder createOkHttpClientBuilderNoTime()
    {
        //获得缓存文件夹
        File cacheFile = new File(App.getApp().getApplicationContext().getCacheDir(), "appCache");
        //设置需要的缓存路径和缓存大小
        int maxSize=1024 * 1024 * 100;
        Cache cache = new Cache(cacheFile, maxSize);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache);
        builder.addInterceptor(new MyInterceptor());
        return builder;
    }

    public static OkHttpClient.Builder createOkHttpClientBuilder(Application application)
    {
        //获得缓存文件夹
        Cache cache = new Cache(new File(application.getCacheDir(), "HttpCache"),1024 * 1024 * 100);
        //增加拦截器（用于判断缓存）
        Interceptor mRewriteCacheControlInterceptor=chain ->
        {
            Request request = chain.request();
            //判断是否有网络
            boolean networkAvailable=MyUtils.isNetworkAvailable();
            if (!networkAvailable)
            {
                //无网络时获取缓存数据，强制返回可用的缓存
                CacheControl.Builder builderNet = new CacheControl.Builder();
                builderNet.maxAge(60, TimeUnit.SECONDS);
                // Example: a response stored with max-age=5 and read offline 10 days later is
                // about 10 days past its freshness, which is within the 30-day allowance, so the
                // cached copy is served.
                builderNet.maxStale(30, TimeUnit.DAYS);
                CacheControl cacheControl = builderNet.build();

                request = request.newBuilder()
                        .cacheControl(cacheControl)
                        .build();
            }
            okhttp3.Response originalResponse = chain.proceed(request);
            String cacheControl = getCacheControl(networkAvailable);
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", cacheControl)
                    .build();
        };
        //设置需要的缓存路径和缓存大小
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS)
                .addInterceptor(mRewriteCacheControlInterceptor)
                .addNetworkInterceptor(mRewriteCacheControlInterceptor);
      return builder;
    }
    private static okhttp3.Response proceedTimed(Interceptor.Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        long start=System.nanoTime();
        okhttp3.Response response = chain.proceed(request);
        long end=System.nanoTime();
        return response;
    }
    private static String getCacheControl(boolean networkAvailable) {
        return networkAvailable ? CACHE_CONTROL_AGE : CACHE_CONTROL_CACHE;
    }
}
