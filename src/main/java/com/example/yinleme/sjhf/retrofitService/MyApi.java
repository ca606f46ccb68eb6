/*
 * Retrofit declaration of the app's HTTP endpoints. Each method returns an RxJava Observable that
 * emits the response body parsed into the named bean class. POST methods are form-encoded and send
 * their arguments as named form fields. GET methods send their arguments as URL query parameters.
 * All paths are relative and resolve against the base URL given when ApiManage builds the service.
 */
package com.example.yinleme.sjhf.retrofitService;

import com.example.yinleme.sjhf.bean.BannerBean;
import com.example.yinleme.sjhf.bean.BaseSocketBean;
import com.example.yinleme.sjhf.bean.BuyPackBean;
import com.example.yinleme.sjhf.bean.DeviceInForBean;
import com.example.yinleme.sjhf.bean.LoginBean;
import com.example.yinleme.sjhf.bean.MyBean;
import com.example.yinleme.sjhf.bean.OrderBean;
import com.example.yinleme.sjhf.bean.OrderDetailsBean;
import com.example.yinleme.sjhf.bean.PackageListBean;
import com.example.yinleme.sjhf.bean.SinglePackageBean;
import com.example.yinleme.sjhf.bean.UpDataBean;
import com.example.yinleme.sjhf.bean.WXIDBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @des 登录、注册相关的接口
 */

public interface MyApi {
    /**
     * Default base URL. It ends in a slash, so relative paths such as user/third are appended
     * under api/. ApiManage can replace it with the sjhf.base.url system property.
     */
    String BASE_URL = "https://api.service-host.example/api/";

    //微信获取登录信息
    @FormUrlEncoded
    @POST("user/third")
    Observable<LoginBean> getWxLoginInfor(@Field("code") String code,
                                          @Field("platform") String platform);


    //手机号登录
    @FormUrlEncoded
    @POST("user/mobilelogin")
    Observable<LoginBean> getLoginInfor(@Field("mobile") String mobile,
                                        @Field("captcha") String captcha);

    //获取验证码
    @FormUrlEncoded
    @POST("index/sendsms")
    Observable<BaseSocketBean> getCode(@Field("mobile") String mobile,
                                       @Field("type") String type);
    //获取版本信息
    @GET("index/version")
    Observable<UpDataBean> checkVersion( @Query("channel") String channel);


    /**
     * Posts only the device uuid to user/touristlogin; the answer is parsed into DeviceInForBean.
     */
    @FormUrlEncoded
    @POST("user/touristlogin")
    Observable<DeviceInForBean> getDeviceInFor(@Field("uuid") String uuid);


    /**
     * Sends the token explicitly as a form field; a client with MyInterceptor installed also adds
     * it to the query string and headers.
     */
    @FormUrlEncoded
    @POST("my")
    Observable<MyBean> getMy(@Field("token") String token);

    /**
     * Java parameter names differ from the wire names: deviceNum is sent as mac_id, deviceName as
     * system_name and deviceType as system_type.
     */
    @FormUrlEncoded
    @POST("software/auth")
    Observable<BaseSocketBean> upDeviceInFor(@Field("mac_id") String deviceNum,
                                             @Field("system_name") String deviceName,
                                             @Field("system_type") String deviceType);

    //获取订单详情
    @GET("order/detail")
    Observable<OrderDetailsBean> getOrderDetails(@Query("id") String id);

    /**
     * Paging values are strings, so callers convert numbers first; for example, page "1" and
     * pagesize "20" produce order?page=1&pagesize=20.
     */
    @GET("order")
    Observable<OrderBean> getOrderList(@Query("page") String page, @Query("pagesize") String pageSize);

    //获取绑定的微信id
    @FormUrlEncoded
    @POST("wechat/wxid")
    Observable<WXIDBean> getWxID(@Field("wxid") String wxid);

    //日志行为上传
    @FormUrlEncoded
    @POST("index/actionlog")
    Observable<BaseSocketBean> actionlog(@Field("channel") String channel,
                                         @Field("page") String page);

    //绑定手机
    @FormUrlEncoded
    @POST("user/bind")
    Observable<BaseSocketBean> bindPhone(@Field("mobile") String mobile,
                                         @Field("code") String code);

    //获取启动页图片
    @GET("index/startup")
    Observable<BannerBean> getStartImage();

    //获取套餐列表
    @FormUrlEncoded
    @POST("index/package")
    Observable<PackageListBean> getPackageList(@Field("token") String token);

    //购买套餐
    @FormUrlEncoded
    @POST("order/create")
    Observable<BuyPackBean> buyPack(@Field("package_id") String packageId,
                                    @Field("num") String num,
                                    @Field("paytype") String paytype);


    //获取单个套餐列表
    @FormUrlEncoded
    @POST("index/package_single")
    Observable<SinglePackageBean> getSinglePackage(@Field("token") String token);

    //清除token 退出登录
    @FormUrlEncoded
    @POST("user/logout")
    Observable<BaseSocketBean> logOut(@Field("token") String token);

    //注销账号
    @FormUrlEncoded
    @POST("user/logoff")
    Observable<BaseSocketBean> logOff(@Field("token") String token,
                                      @Field("remark") String remark);

    //意见反馈
    @FormUrlEncoded
    @POST("feedback/create")
    Observable<BaseSocketBean> feedback(  @Field("content") String content);
}
