/*
 * A singleton comparator that compares AudioFileBean entries by getSize in the natural order of
 * the size values.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.AudioFileBean

// 按文件大小升序排列（最小的在前）
object FindAudioSizeAscComparator : Comparator<AudioFileBean>{
    override fun compare(u1: AudioFileBean, u2: AudioFileBean): Int {
        return u1.getSize().compareTo(u2.getSize())
    }
}
