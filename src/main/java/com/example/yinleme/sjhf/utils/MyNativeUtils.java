/*
 * Loads native library TestNdk_d at class init; exposes one JNI string method.
 */
package com.example.yinleme.sjhf.utils;

public class MyNativeUtils {
    static {
        System.loadLibrary("TestNdk_d");
    }

    public native static String testStringFromC();
}
