/*
 * Sorts audio beans newest first: compare returns 1 when u1.modfiedTime is smaller, so a time of
 * 200 sorts before 100.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.AudioFileBean

/**
 * 排序
 */
object LoadAudioComparator : Comparator<AudioFileBean> {
    override fun compare(u1: AudioFileBean, u2: AudioFileBean): Int {
        return when {
            u1.modfiedTime < u2.modfiedTime -> 1
            u1.modfiedTime == u2.modfiedTime -> 0
            else -> -1
        }
    }
}
