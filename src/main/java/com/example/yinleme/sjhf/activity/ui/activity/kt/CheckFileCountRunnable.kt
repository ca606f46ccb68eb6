package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

internal class CheckFileCountRunnable(private val scan: CheckFileRunnable) : Runnable {
    override fun run() {
        // Refreshes the count label; unlike ImageScanCountRunnable it does not check isExitData.
        scan.activity.findViewById<TextView>(R.id.activity_find_image_number).text = "(" + scan.activity.allfileList2.size.toString() + ")"
        scan.activity.allImageNumber = scan.activity.allfileList2.size
    }
}
