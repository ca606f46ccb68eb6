/*
 * Orders VideoFileBean2 groups by their time field, oldest first, using that field's own natural
 * ordering.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.VideoFileBean2

import java.util.Comparator

object VideoTimeAscComparator : Comparator<VideoFileBean2> {
    override fun compare(u1: VideoFileBean2, u2: VideoFileBean2): Int {
        return u1.time.compareTo(u2.time)
    }
}
