/*
 * Opens a date picker for the end date. It starts on the date already shown in the end-time view,
 * or on today when that view is empty.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import android.widget.TextView
import com.example.yinleme.sjhf.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Calendar

internal class ShowTimeEndClickListener(private val activity: FindVideo2Activity, val endTimeView: TextView): View.OnClickListener {

    override fun onClick(view: View?){
        val endCalendar = Calendar.getInstance()
        // The text must match yyyy年MM月dd日, the format that EndDateSetListener writes.
        if (endTimeView.text.isNotEmpty()) {
            val sdf =  SimpleDateFormat("yyyy年MM月dd日")
            val date = sdf.parse(endTimeView.text.toString())//形参为String类型
            endCalendar.time=date
        }
        MyUtils.showDatePickerTextViewDialog4(activity, 3, endCalendar, EndDateSetListener(this@ShowTimeEndClickListener))



    }



}
