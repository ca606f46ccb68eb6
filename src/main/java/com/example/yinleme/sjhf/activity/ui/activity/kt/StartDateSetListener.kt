package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.DatePickerDialog
import android.widget.DatePicker

/**
 * The start-date twin of EndDateSetListener: writes the picked day into the start field as
 * "yyyy年MM月dd日" and its tag as "yyyyMMdd".
 */
class StartDateSetListener internal constructor(private val listener: ShowTimeStartClickListener) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val mon: String
        val day: String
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
        listener.startTimeView.text =year.toString()+ "年"+ mon+ "月"+day+"日"
        listener.startTimeView.tag =year.toString()+ mon+day
    }

}
