/*
 * Opens a date picker for the start-date field, starting on the date the field shows or on today
 * if it is empty. StartDatePickerListener writes the picked date back into dialogTimeStarttime.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import android.widget.TextView
import com.example.yinleme.sjhf.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Calendar

class StartDateClickListener(private val activity: FindFile2Activity, var dialogTimeStarttime: TextView) : View.OnClickListener{

    override fun onClick(view: View?) {
        var calendar = Calendar.getInstance()
        // Parsing only works for the 年/月/日 text that StartDatePickerListener writes; other
        // non-empty text throws.
        if (dialogTimeStarttime.text.isNotEmpty()) {
            var sdf = SimpleDateFormat("yyyy年MM月dd日")
            var d = sdf.parse(dialogTimeStarttime.text.toString())
            calendar.time = d
        }
        MyUtils.showDatePickerTextViewDialog4(
            activity, 3, calendar,
            StartDatePickerListener(clickListener = this)
        )
    }
}
