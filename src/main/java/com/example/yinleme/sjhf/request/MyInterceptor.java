/*
 * OkHttp interceptor that adds the app's version code and a token to every outgoing request, then
 * looks at the response body for token errors. The token is the login token or, when that is
 * empty, the device token. It goes into both a query parameter and a header. After the call it
 * parses a copy of the body as JSON and posts an EventBus exit event when the message reports a
 * token problem. The response is then returned unchanged.
 */
package com.example.yinleme.sjhf.request;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.bean.BaseSocketBean;
import com.example.yinleme.sjhf.event.BaseEvent;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

public class MyInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Stays 0 if the package lookup fails, so the version header then reads "0".
        int versionCode = 0;
        PackageManager pm = App.getApp().getApplicationContext().getPackageManager();

        try {
            versionCode = pm.getPackageInfo(App.getApp().getApplicationContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //1、先获取请求
        Request originalRequest = chain.request();
        //2、获取之前的URL
        HttpUrl originalHttpUrl = originalRequest.url();
        //3、获取token
        String token = App.getApp().getToken();
        // Falls back to the device token when there is no login token; if both are null, the
        // string concatenation below sends the literal text "null".
        if (TextUtils.isEmpty(token)) {
            token = App.getApp().getDeviceToken();
        }
        //1)将之前的URL进行拓展参数
        HttpUrl url = originalHttpUrl.newBuilder()
                .addQueryParameter("token", token + "")//参数固定
                .build();
        //2)重建新的HttpRequest
        Request.Builder requestBuilder = originalRequest.newBuilder()
                .addHeader("version", versionCode + "")
                .addHeader("token", token + "")
                .url(url);//设置拓展完的URL


        //解析返回值
        Request newRequest = requestBuilder.build();
        Response response = chain.proceed(newRequest);
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        Buffer buffer;
        // Requesting Long.MAX_VALUE bytes forces the whole body into the source's buffer before it
        // is inspected.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        buffer = source.buffer();
        Charset UTF8 = Charset.forName("UTF-8");
        // Reading from a clone leaves the original buffer unconsumed, so whoever receives the
        // returned response can still read the full body.
        String bodyString = buffer.clone().readString(UTF8);
        //接口返回值的判断，token 失效或为空时通知退出
        try {
            // A body that is not JSON matching BaseSocketBean throws, and the empty catch ignores
            // it, so such responses never trigger an exit event.
            BaseSocketBean baseSocketBean = new Gson().fromJson(bodyString, BaseSocketBean.class);
            if (baseSocketBean != null && !TextUtils.isEmpty(baseSocketBean.getMsg())) {
                if (baseSocketBean.getMsg().contains("token 失效")) {
                    EventBus.getDefault().post(new BaseEvent("exit"));
                } else if (baseSocketBean.getMsg().contains("token 为空")) {
                    EventBus.getDefault().post(new BaseEvent("exit2"));
                }
            }

        } catch (Exception e) {

        }
        return response;

    }
}
