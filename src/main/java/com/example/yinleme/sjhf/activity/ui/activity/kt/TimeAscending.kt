/*
 * Orders FileBean2 items by their time field, smallest first, using compareTo.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.FileBean2

object TimeAscending :Comparator<FileBean2>{
    override fun compare(u1: FileBean2, u2: FileBean2)= u1.time.compareTo(u2.time)
}
