/*
 * Shows the scanned video count in parentheses in the count view and copies it into
 * allImageNumber; it must run on the UI thread.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

class UpdateCountRunnable(private val activity: FindVideo2Activity): Runnable {

    override fun run() {
        activity.findViewById<TextView>(R.id.activity_find_video_number)!!.text = "(" + activity.allfileList2.size.toString() + ")"
        activity.allImageNumber = activity.allfileList2.size

    }
}
