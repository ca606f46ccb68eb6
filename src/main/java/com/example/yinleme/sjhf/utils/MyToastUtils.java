/*
 * Shows short or long toasts. Empty text is skipped, and so are messages containing the token
 * phrases that MyInterceptor answers with exit events instead.
 */
package com.example.yinleme.sjhf.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

public class MyToastUtils {

    public static void showToast(String string) {
        if (!TextUtils.isEmpty(string) && !string.contains("token 失效") && !string.contains("token 为空")) {
            ToastUtils.showShort(string);
        }
    }

    public static void showLongToast(String string) {
        if (!TextUtils.isEmpty(string) && !string.contains("token 失效") && !string.contains("token 为空")) {
            ToastUtils.showLong(string);
        }
    }
}
