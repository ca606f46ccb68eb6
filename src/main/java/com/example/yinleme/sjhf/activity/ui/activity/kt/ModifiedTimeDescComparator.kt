/*
 * Orders video beans newest first by comparing modification times with the arguments swapped; a
 * null bean throws.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.VideoFileBean

object ModifiedTimeDescComparator: Comparator<VideoFileBean>{

    override fun compare(u1: VideoFileBean?, u2: VideoFileBean?): Int {
        return u2!!.modfiedTime.compareTo(u1!!.modfiedTime)
    }

}
