/*
 * Presenter holding the MainView passed to its constructor plus the subscription container it
 * inherits from BasePresent. Each of its four public methods returns at once, without touching the
 * view or adding a subscription.
 */
package com.example.yinleme.sjhf.activity.present;

import com.example.yinleme.sjhf.activity.view.MainView;
import com.example.yinleme.sjhf.base.BasePresent;

import java.io.File;

public class MainPresent extends BasePresent
{
    MainView mainView;
    public MainPresent(MainView mainView){
        this.mainView=mainView;
    }
    public void getUpDataInfor()
    {
    }

    //上传异常退出
    public void upCrash(String title, String crash, String system, String version, String system_version, File file) {
    }

    //用户绑定设备信息
    public void bindDecice(String imei)
    {
    }

    //校验是否有权限
    public void checkIsVerify()
    {
    }
}
