/*
 * Orders AudioFileBean2 values by their time field, smallest first, using that field's own
 * compareTo.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.AudioFileBean2

import java.util.Comparator

object TimeAscComparator : Comparator<AudioFileBean2> {
    override fun compare(u1: AudioFileBean2, u2: AudioFileBean2): Int {
        return u1.time.compareTo(u2.time)
    }
}
