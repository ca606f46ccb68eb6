/*
 * Orders FileBean items by modfiedTime, newest first, by swapping the operands of compareTo.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.FileBean
import java.util.Comparator

object ModifiedTimeDescendingComparator : Comparator<FileBean>{
    override fun compare(u1: FileBean, u2: FileBean): Int {
        return u2.modfiedTime.compareTo(u1.modfiedTime)
    }


}
