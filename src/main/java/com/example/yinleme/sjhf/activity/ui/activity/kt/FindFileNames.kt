package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

/*
 * The document pieces name one another under several names. Each name below points at the class
 * that holds that job, so the callers meet the pieces as they are written.
 */

// The full scan's newest-first order and its count update.
internal typealias AudioModifiedTimeComparator = ModifiedTimeComparator

internal class AudioCountRunnable(private val outer: AudioSearchRunnable) : Runnable {
    override fun run() {
        // Shows the count in parentheses, e.g. 12 files gives "(12)", and keeps allImageNumber
        // equal to it.
        outer.activity.findViewById<TextView>(R.id.activity_find_file_number).text = "(" + outer.activity.allfileList2.size.toString() + ")"
        outer.activity.allImageNumber = outer.activity.allfileList2.size
    }
}
