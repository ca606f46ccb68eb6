/*
 * Orders ImageFileBean2 items by their time value, oldest or smallest first.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.ImageFileBean2

object AscendingTimeComparator : Comparator<ImageFileBean2> {
    override fun compare(u1: ImageFileBean2, u2: ImageFileBean2): Int = u1.time.compareTo(u2.time)
}
