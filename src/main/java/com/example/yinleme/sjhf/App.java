/*
 * Application object that keeps session values and settings in static and instance fields, and
 * exposes the running instance through a static reference. The platform calls attachBaseContext
 * first, which installs MultiDex and initializes BindDialogManager. It then calls onCreate, which
 * records the instance, reads the device id, sets up FileDownloader and builds the slash-separated
 * extension list allRule. Other code reads this state through getApp() and the getters, so
 * getApp() and allRule are null until onCreate has run. upDevice sends the device id, the string
 * "android" and the OS release to the server in the background.
 */
package com.example.yinleme.sjhf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.sjhf.bean.BaseSocketBean;
import com.example.yinleme.sjhf.manager.BindDialogManager;
import com.example.yinleme.sjhf.manager.FilesImageManager;
import com.example.yinleme.sjhf.retrofitService.ApiManage;
import com.example.yinleme.sjhf.utils.MyLogUtils;
import com.example.yinleme.sjhf.utils.MyUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import okhttp3.OkHttpClient;

public class App extends Application {
    /**
     * Matches exactly eleven digits that start with 1: "12345678901" matches, while "1234567890"
     * (ten digits) and "22345678901" fail.
     */
    public static final String REGEX_MOBILE = "^(1)\\d{10}$";
    public static int MY_PERMISSION_REQUEST_CODE = 10023;
    /**
     * These paths are computed once, when the class is first loaded, by appending a fixed relative
     * path to the storage root that SDCardUtils reports.
     */
    public static final String APP_SAVE_PATH = SDCardUtils.getSDCardPathByEnvironment() + "/zhuanzhuandashi/sjhf/image/";//文件基础路径
    public static final String APK_DOWN_PATH = SDCardUtils.getSDCardPathByEnvironment() + "/zhuanzhuandashi/sjhf/apk/";//文件基础路径
    public static final String WEIXIN_DOWN_PATH2 = SDCardUtils.getSDCardPathByEnvironment() + "/android/data/com.tencent.mm/micromsg/download/";//文件基础路径
    public static final String WEIXIN_DOWN_PATH = SDCardUtils.getSDCardPathByEnvironment() + "/tencent/micromsg/download/";//文件基础路径
    public static final String QQ_DOWN_PAHT = SDCardUtils.getSDCardPathByEnvironment() + "/tencent/qqfile_recv/";//文件基础路径
    public static final String QQ_DOWN_PAHT2 = SDCardUtils.getSDCardPathByEnvironment() + "/android/data/com.tencent.mobileqq/tencent/qqfile_recv/";//文件基础路径
    /**
     * Mutable statics shared by the whole process; they keep these defaults until other code
     * assigns them, and return to them whenever the process restarts.
     */
    public static String isVip = "0";
    public static String vip_type = "0";
    public static String vip_times = "0";
    public static String free_times = "0";
    public static String name = "";
    public static String vipTime = "";
    public static String vipTimeText = "您尚不是会员";
    public static String head = "";
    public static String mobile = "";
    public static int wechat = 0;
    public static String wxCode = "";
    public static int Viplimit = 100;
    public static int youkelimit = 5;
    public static int userlimit = 5;
    public static int youkecishu = 1;
    public static int usercishu = 1;

    /**
     * Extensions are separated by "/", the same format onCreate builds for allRule, so both
     * strings can be searched the same way.
     */
    public static String videoType = ".mp4/.avi/.mpg/.mkv/.wmv/.m2ts/.webm/.flv/.asf/.mov/.m4v/.rm/.vob/.ogv/.swf/.gif/.qsv/.qlv/.mp3/.m4a/.ogg/.wav/.flac/.aac/.ape/.wma";

    public static Boolean isExit = false;
    public static Boolean isMain = false;
    public static Boolean isShouQuan = false;
    /**
     * Null until onCreate fills it.
     */
    public static StringBuffer allRule;
    public static String goodsId = "";
    public static String goodsName = "";
    public static int goodsNumber = 1;
    public static boolean isSuperPack = false;
    public static BigDecimal payMoney;

    private Tencent mTencent;
    private IWXAPI msgApi;
    private SPUtils spUtils;
    private String token = "";
    private String deviceToken = "";
    private String fileNameRule = "video,android,data,com,file";
    private String fileNameEndRule = ".PDF";
    /**
     * Assigned in the shown code only through setClient, so getOkhttp and getClient both return
     * null until setClient is called.
     */
    OkHttpClient client;
    private static App app;
    // Public so that Kotlin's "app.userId" reads and writes this field: a String getUserId()
    // cannot be declared, since ContextWrapper has an int getUserId() in the platform's classes.
    public String userId = "0";

    private String imei = "";


    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the other steps; getApp() returns null before this line, including during
        // attachBaseContext.
        app = this;
        MyLogUtils.isDebug = true;
        // ANDROID_ID can be null; imei then keeps its empty default, and upDevice sends an empty
        // string.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) imei = androidId;
        FileDownloader.setup(this);
        // Built fresh on each onCreate by joining the FilesImageManager groups with "/" and ending
        // with a literal tail:
        // "<pdf>/<word>/<ppt>/<excel>/<cad>/<html>/<yasuo>/.epub/.mobi/.txt/.xps/.apk".
        allRule= new StringBuffer();
        allRule.append(FilesImageManager.pdf);
        allRule.append("/");
        allRule.append(FilesImageManager.word);
        allRule.append("/");
        allRule.append(FilesImageManager.ppt);
        allRule.append("/");
        allRule.append(FilesImageManager.excel);
        allRule.append("/");
        allRule.append(FilesImageManager.cad);
        allRule.append("/");
        allRule.append(FilesImageManager.html);
        allRule.append("/");
        allRule.append(FilesImageManager.yasuo);
        allRule.append("/");
        allRule.append(".epub/.mobi/.txt/.xps/.apk");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate runs, so classes from secondary dex files can be loaded once
        // application code starts.
        MultiDex.install(this);
        BindDialogManager.initialize(this);
    }

    public OkHttpClient getOkhttp(){
        return client;
    }

    public static App getApp() {
        return app;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFileNameRule() {
        return fileNameRule;
    }

    public void setFileNameRule(String fileNameRule) {
        this.fileNameRule = fileNameRule;
    }

    public String getFileNameEndRule() {
        return fileNameEndRule;
    }

    public void setFileNameEndRule(String fileNameEndRule) {
        this.fileNameEndRule = fileNameEndRule;
    }

    public String getAppChannel() {
        // TextUtils.isEmpty treats null and "" alike, so an unset channel falls back to
        // MyUtils.getQuDao() on every call, and that result is not stored.
        return TextUtils.isEmpty(appChannel)?MyUtils.getQuDao():appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    /**
     * Reads the same field that Kotlin code accesses directly; the value is "0" until setUserId
     * changes it.
     */
    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public IWXAPI getMsgApi() {
        // Created and registered with the app id from resources only on first use; an instance
        // passed in through setMsgApi skips this step and is not registered here.
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
            msgApi.registerApp(getString(R.string.wx_app_id));
        }
        return msgApi;
    }

    public void setMsgApi(IWXAPI msgApi) {
        this.msgApi = msgApi;
    }

    public Tencent getmTencent() {
        return mTencent;
    }

    public void setmTencent(Tencent mTencent) {
        this.mTencent = mTencent;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    private String appChannel = "";

    /**
     * onErrorReturn replaces any error with an empty BaseSocketBean before subscribe(), so the
     * stream ends without reaching onError; the server's reply is discarded.
     */
    public void upDevice(){
        // The upload runs on the io scheduler and delivers on the main thread; it sends the
        // device id that onCreate reads into imei.
        ApiManage.getApi().upDeviceInFor(imei,"android", Build.VERSION.RELEASE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> new BaseSocketBean())
                .doOnNext(new Consumer<BaseSocketBean>() {
                    @Override
                    public void accept(BaseSocketBean baseSocketBean) throws Exception {
                    }
                }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }).subscribe();

    }
}
