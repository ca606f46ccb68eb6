package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

/**
 * Writes the full scan's file count on the UI thread.
 */
internal class FileSearchCountRunnable(private val search: FileSearchRunnable) : Runnable {
    override fun run() {
        // Shows the count in parentheses, e.g. 12 files gives "(12)", and keeps allImageNumber
        // equal to it.
        search.activity.findViewById<TextView>(R.id.activity_find_file_number).text = "(" + search.activity.allfileList2.size.toString() + ")"
        search.activity.allImageNumber = search.activity.allfileList2.size
    }
}
