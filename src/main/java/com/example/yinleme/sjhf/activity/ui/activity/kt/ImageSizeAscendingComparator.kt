/*
 * Orders image beans smallest first by comparing their size values as longs.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.ImageFileBean
import java.util.Comparator

internal object ImageSizeAscendingComparator : Comparator<ImageFileBean> {

    override fun compare(u1: ImageFileBean, u2: ImageFileBean): Int {
        return java.lang.Long.valueOf(u1.size).compareTo(u2.size)
    }
}
