package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

class FindAudioCountRunnable : Runnable {
    private val outer: SearchAudioRunnable
    constructor(outer: SearchAudioRunnable){
        this.outer = outer
    }
    override fun run() {
        // Shows the count in parentheses, e.g. 12 files gives "(12)", and keeps allImageNumber
        // equal to it.
        outer.activity.findViewById<TextView>(R.id.activity_find_audio_number).text = "("+outer.activity.allfileList2.size.toString()+")"
        outer.activity.allImageNumber = outer.activity.allfileList2.size
    }
}
