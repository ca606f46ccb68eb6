/*
 * Sets the count label to the size of the activity's allfileList2 in brackets, and allImageNumber
 * to match, unless isExitData is set.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

internal class ImageScanCountRunnable(private val scan: ImageScanRunnable) : Runnable {
    override fun run() {
        if (!scan.activity.isExitData) {
            // For example, 12 files in allfileList2 show "(12)".
            scan.activity.findViewById<TextView>(R.id.activity_find_image_number).text = "(" + scan.activity.allfileList2.size.toString() + ")"
            scan.activity.allImageNumber = scan.activity.allfileList2.size
        }
    }
}
