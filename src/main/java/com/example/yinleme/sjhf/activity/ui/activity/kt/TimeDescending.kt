/*
 * Orders FileBean2 items by time, largest first, by swapping the compareTo arguments.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.FileBean2

object TimeDescending :Comparator<FileBean2>{
    override fun compare(u1: FileBean2, u2: FileBean2)= u2.time.compareTo(u1.time)
}
