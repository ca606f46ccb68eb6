/*
 * Turns the date picked in the end-date dialog into the end-time view's text and a compact numeric
 * tag, padding month and day to two digits.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.DatePickerDialog
import android.widget.DatePicker

class EndDateSetListener internal constructor(private val listener: ShowTimeEndClickListener) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val mon: String
        val day: String
        // monthOfYear counts from zero, so index 2 becomes 03 and day 5 becomes 05, giving a tag
        // of the year followed by 0305.
        if(monthOfYear + 1 < 10){
            mon = "0" + (monthOfYear + 1)
        }else{
            mon=(monthOfYear + 1).toString()

        }
        if(dayOfMonth < 10){
            day = "0" + dayOfMonth
        }else{
            day=dayOfMonth.toString()
        }
        listener.endTimeView.text =year.toString()+ "年"+ mon+ "月"+day+"日"
        listener.endTimeView.tag =year.toString()+ mon+day
    }

}
