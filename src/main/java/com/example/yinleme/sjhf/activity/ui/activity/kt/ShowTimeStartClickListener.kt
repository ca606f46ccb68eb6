/*
 * Opens a date picker for the start date. It is preset to the date shown in the start-time view,
 * or to today when that view is empty.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import android.widget.TextView
import com.example.yinleme.sjhf.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Calendar

internal class ShowTimeStartClickListener(private val activity: FindVideo2Activity, val startTimeView: TextView):View.OnClickListener {

    override fun onClick(view: View?){
        val startCalendar = Calendar.getInstance()
        // Parsing expects yyyy年MM月dd日; the picked date goes to StartDateSetListener, which is
        // given this listener.
        if (startTimeView.text.isNotEmpty()) {
            val sdf =  SimpleDateFormat("yyyy年MM月dd日")
            val date = sdf.parse(startTimeView.text.toString())//形参为String类型
            startCalendar.time=date
        }

        MyUtils.showDatePickerTextViewDialog4(activity, 3, startCalendar, StartDateSetListener(this@ShowTimeStartClickListener))


    }

}
