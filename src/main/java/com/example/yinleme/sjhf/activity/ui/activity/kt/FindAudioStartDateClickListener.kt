/*
 * Opens a date picker for the start of a custom range. The picker starts at the date already shown
 * in startTimeView, or at the current date if the view is empty, and FindAudioStartDateSetListener
 * writes the chosen date back.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import android.widget.TextView
import com.example.yinleme.sjhf.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Calendar

class FindAudioStartDateClickListener(private val activity: FindAudioActivity, val startTimeView: TextView) : View.OnClickListener {
    override fun onClick(view: View?) {
        val calendar: Calendar = Calendar.getInstance()
        // Any text must match the pattern the set listener writes, such as 2024年03月09日, or parse
        // throws ParseException.
        if (startTimeView.text.toString().length > 0) {
            val sdf = SimpleDateFormat("yyyy年MM月dd日")
            val str = startTimeView.text.toString()
            val myDate = sdf.parse(str)
            calendar.setTime(myDate)
        }
        // Passing this listener lets the set listener reach startTimeView.
        MyUtils.showDatePickerTextViewDialog4(activity, 3, calendar, FindAudioStartDateSetListener(this))
    }
}
