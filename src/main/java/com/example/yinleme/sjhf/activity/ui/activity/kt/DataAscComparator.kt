/*
 * Orders AudioFileBean2 values by their data field, smallest first, using that field's own
 * compareTo.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.AudioFileBean2

import java.util.Comparator

object DataAscComparator : Comparator<AudioFileBean2> {
    override fun compare(u1: AudioFileBean2, u2: AudioFileBean2): Int {
        return u1.data.compareTo(u2.data)
    }
}
