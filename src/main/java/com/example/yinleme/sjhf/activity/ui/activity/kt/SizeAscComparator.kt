/*
 * Orders video beans by size, smallest first; a null bean throws on comparison.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.VideoFileBean

object SizeAscComparator: Comparator<VideoFileBean>{

    override fun compare(u1: VideoFileBean?, u2: VideoFileBean?): Int {

        return u1!!.size.compareTo(u2!!.size)
    }

}
