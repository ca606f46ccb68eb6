package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

internal class CheckFileTask2Update(private val outer: CheckFileTask2) : Runnable {
    override fun run() {
        // Skips the UI update once the activity has flagged that it is leaving.
        if (!outer.activity.isExitData) {
            // Runs on the UI thread via View.post, since the scan runs off it.
            outer.activity.findViewById<TextView>(R.id.activity_find_image_number).text = "(" + outer.activity.allfileList2.size.toString() + ")"
            outer.activity.allImageNumber = outer.activity.allfileList2.size
        }
    }
}
