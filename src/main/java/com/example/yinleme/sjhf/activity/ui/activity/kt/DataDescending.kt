/*
 * Orders FileBean2 items by data, largest first, by swapping the compareTo arguments.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.FileBean2

object DataDescending :Comparator<FileBean2>{
    override fun compare(u1: FileBean2, u2: FileBean2)= u2.data.compareTo(u1.data)
}
