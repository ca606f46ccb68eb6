/*
 * Orders video beans by size, largest first, by swapping the compared arguments.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.VideoFileBean

object SizeDescComparator: Comparator<VideoFileBean>{

    override fun compare(u1: VideoFileBean?, u2: VideoFileBean?): Int {

        return u2!!.size.compareTo(u1!!.size)
    }

}
