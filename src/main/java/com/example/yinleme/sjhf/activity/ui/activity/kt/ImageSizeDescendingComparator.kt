/*
 * Orders image beans largest first by comparing the second bean's size against the first's.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.ImageFileBean
import java.util.Comparator

internal object ImageSizeDescendingComparator : Comparator<ImageFileBean> {

    override fun compare(u1: ImageFileBean, u2: ImageFileBean): Int {
        return java.lang.Long.valueOf(u2.size).compareTo(u1.size)
    }
}
