/*
 * A singleton comparator that compares u2 against u1 by getSize, which reverses the natural size
 * order.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.AudioFileBean

// 按文件大小降序排列（最大的在前）
object FindAudioSizeDescComparator : Comparator<AudioFileBean>{
    override fun compare(u1: AudioFileBean, u2: AudioFileBean): Int {
        return u2.getSize().compareTo(u1.getSize())
    }
}
