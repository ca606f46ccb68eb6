/*
 * Orders FileBean entries newest first by modfiedTime; a null entry throws NullPointerException.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.FileBean
import java.util.Comparator

object ModifiedTimeComparator : Comparator<FileBean?> {
    override fun compare(u1: FileBean?, u2: FileBean?): Int {
        return u2!!.modfiedTime.compareTo(u1!!.modfiedTime)
    }
}
