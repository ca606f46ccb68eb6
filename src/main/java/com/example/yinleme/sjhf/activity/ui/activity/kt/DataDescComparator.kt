/*
 * Orders AudioFileBean2 values by their data field, largest first, by swapping the compareTo
 * operands.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.AudioFileBean2

import java.util.Comparator

object DataDescComparator : Comparator<AudioFileBean2> {
    override fun compare(u1: AudioFileBean2, u2: AudioFileBean2): Int {
        return u2.data.compareTo(u1.data)
    }
}
