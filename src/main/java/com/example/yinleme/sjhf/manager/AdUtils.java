package com.example.yinleme.sjhf.manager;

import com.example.yinleme.sjhf.App;

public class AdUtils {

    /**
     * True when the app was built for the XiaoMi store, whose channel is "xiaomi" (see
     * App.getAppChannel and MyUtils.getQuDao).
     */
    public static boolean isXiaoMiChannel() {
        return App.getApp() != null && "xiaomi".equalsIgnoreCase(App.getApp().getAppChannel());
    }
}
