/*
 * Orders VideoFileBean2 groups by time, newest first, by swapping the arguments of the ascending
 * comparison.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.VideoFileBean2

import java.util.Comparator

object VideoTimeDescComparator : Comparator<VideoFileBean2> {
    override fun compare(u1: VideoFileBean2, u2: VideoFileBean2): Int {
        return u2.time.compareTo(u1.time)
    }
}
