package com.example.yinleme.sjhf.utils;

import android.util.Log;

public class MyLogUtils {

    /** App.onCreate switches the logs on; they print nothing while it is false. */
    public static boolean isDebug = false;
    private static final String TAG = "sjhf";

    public static void testLog(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
