/*
 * Orders ImageFileBean2 items by time in reverse, largest time value first.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.ImageFileBean2

object DescendingTimeComparator : Comparator<ImageFileBean2> {
    override fun compare(u1: ImageFileBean2, u2: ImageFileBean2): Int = u2.time.compareTo(u1.time)
}
