/*
 * Orders FileBean items by size from largest to smallest by swapping the operands of compareTo.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.FileBean
import java.util.Comparator

object SizeDescendingComparator: Comparator<FileBean> {
    override fun compare(u1: FileBean, u2: FileBean): Int {
        return u2.size.compareTo(u1.size)
    }

}
