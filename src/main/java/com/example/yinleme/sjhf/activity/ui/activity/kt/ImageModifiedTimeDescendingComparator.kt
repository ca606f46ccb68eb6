/*
 * Orders image beans newest first by comparing the second bean's modification time against the
 * first's.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.ImageFileBean
import java.util.Comparator

internal object ImageModifiedTimeDescendingComparator : Comparator<ImageFileBean> {

    override fun compare(u1: ImageFileBean, u2: ImageFileBean): Int {
        return java.lang.Long.valueOf(u2.modfiedTime).compareTo(u1.modfiedTime)
    }
}
