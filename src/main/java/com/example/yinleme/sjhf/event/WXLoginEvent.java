package com.example.yinleme.sjhf.event;

/**
 * Carries the code of a WeChat login answer to BaseActivity.wxLogin.
 */
public class WXLoginEvent {
    String code;

    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
