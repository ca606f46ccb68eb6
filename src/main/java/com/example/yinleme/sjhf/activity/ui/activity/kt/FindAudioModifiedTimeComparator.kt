/*
 * A singleton comparator that compares u2 against u1 by getModfiedTime, which reverses the natural
 * order.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.AudioFileBean

// 按修改时间降序排列（最新的在前）
object FindAudioModifiedTimeComparator : Comparator<AudioFileBean>{
    override fun compare(u1: AudioFileBean, u2: AudioFileBean): Int {
        return u2.getModfiedTime().compareTo(u1.getModfiedTime())
    }
}
