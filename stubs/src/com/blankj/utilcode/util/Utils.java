// Stand-in for blankj utilcode (com.blankj.utilcode.util), which no registry here serves for android.support:
// the running process's Application, which the other stand-in utils work on.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private Utils() {
    }

    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
