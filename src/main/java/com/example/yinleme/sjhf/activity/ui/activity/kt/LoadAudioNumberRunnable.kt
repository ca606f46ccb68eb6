/*
 * Posted to the UI thread through View.post, it shows the size of activity.allfileList2, for
 * example "(12)", and copies it into allImageNumber.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

class LoadAudioNumberRunnable(private val runnable: LoadAudioRunnable) : Runnable {
    override fun run() {
        runnable.activity.run {
            findViewById<TextView>(R.id.activity_find_audio_number)
                .text = "(${allfileList2.size})"
            allImageNumber = allfileList2.size
        }
    }
}
