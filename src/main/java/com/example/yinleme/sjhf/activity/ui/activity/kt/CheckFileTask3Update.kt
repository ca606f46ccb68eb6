package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

internal class CheckFileTask3Update(private val outer: CheckFileTask3) : Runnable {
    override fun run() {
        // Refreshes the count label; unlike task 2's update it does not check isExitData.
        outer.activity.findViewById<TextView>(R.id.activity_find_image_number).text = "(" + outer.activity.allfileList2.size.toString() + ")"
        outer.activity.allImageNumber = outer.activity.allfileList2.size
    }
}
