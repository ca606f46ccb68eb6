/*
 * Shows the size of the activity's allfileList2 in parentheses on the activity_find_audio_number
 * view and stores the same count in allImageNumber.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

class FindAudioCountRunnable : Runnable {
    private val runnable: SearchAudioRunnable
    constructor(runnable: SearchAudioRunnable){
        this.runnable = runnable
    }
    override fun run() {
        // The activity is reached through the wrapped SearchAudioRunnable, so a list of 12 entries
        // displays as (12).
        runnable.activity.findViewById<TextView>(R.id.activity_find_audio_number).text = "("+runnable.activity.allfileList2.size.toString()+")"
        runnable.activity.allImageNumber = runnable.activity.allfileList2.size
    }
}
