// Stand-in for blankj utilcode's ConvertUtils, which no registry here serves for android.support:
// dp and sp to pixels and back, by the display metrics.
package com.blankj.utilcode.util;

import android.util.DisplayMetrics;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    private static DisplayMetrics metrics() {
        return Utils.getApp().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int px2sp(float pxValue) {
        return (int) (pxValue / metrics().scaledDensity + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * metrics().scaledDensity + 0.5f);
    }
}
