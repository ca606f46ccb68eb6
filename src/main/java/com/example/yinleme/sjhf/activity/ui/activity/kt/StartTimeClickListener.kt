/*
 * Opens a date picker for the start-date text field, then lets StartTimeDateSetListener write the
 * chosen date back into that same field.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import android.widget.TextView
import com.example.yinleme.sjhf.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Calendar

internal class StartTimeClickListener(
    private val activity: FindImageActivity,
    val dialogTimeStarttime: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        val calendar = Calendar.getInstance()
        // An empty field keeps today's date; otherwise the shown text is parsed with the same
        // pattern the setter writes, so the picker opens on it.
        if (dialogTimeStarttime.text.isNotEmpty()) {
            val sdf = SimpleDateFormat("yyyy年MM月dd日")
            val mDate = sdf.parse(dialogTimeStarttime.text.toString())
            calendar.time = mDate
        }
        MyUtils.showDatePickerTextViewDialog4(
            activity,
            3,
            calendar,
            StartTimeDateSetListener(this)
        )
    }
}
