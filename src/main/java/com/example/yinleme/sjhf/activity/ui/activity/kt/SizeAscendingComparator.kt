/*
 * Orders FileBean items by size from smallest to largest, using the natural compareTo of size.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.FileBean
import java.util.Comparator

object SizeAscendingComparator : Comparator<FileBean> {
    override fun compare(u1: FileBean, u2: FileBean): Int {
        return u1.size.compareTo(u2.size)
    }

}
