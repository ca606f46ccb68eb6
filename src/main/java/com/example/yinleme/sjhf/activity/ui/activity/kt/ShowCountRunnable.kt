/*
 * Shows the size of the activity's allfileList2 in parentheses and stores the same count in
 * allImageNumber. It changes a view, so it has to run on the UI thread.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.TextView
import com.example.yinleme.sjhf.R

class ShowCountRunnable(private val owner: CheckFileRunnable) : Runnable{


    override fun run() {
        owner.activity.findViewById<TextView>(R.id.activity_find_file_number).text =
            "(" + owner.activity.allfileList2.size.toString() + ")"
        owner.activity.allImageNumber = owner.activity.allfileList2.size


    }

}
