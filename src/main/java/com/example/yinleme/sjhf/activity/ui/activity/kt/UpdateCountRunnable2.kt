/*
 * Does the same count update as UpdateCountRunnable but reaches the activity through a
 * ScanRunnable; for example, 12 videos show as (12).
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

class UpdateCountRunnable2(private val scan: ScanRunnable): Runnable {

    override fun run() {
        scan.activity.findViewById<TextView>(R.id.activity_find_video_number)!!.text = "(" + scan.activity.allfileList2.size.toString() + ")"
        scan.activity.allImageNumber = scan.activity.allfileList2.size

    }

}
