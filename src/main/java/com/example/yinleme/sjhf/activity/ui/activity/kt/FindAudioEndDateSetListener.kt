/*
 * Writes the date picked in the end-date dialog back to the click listener's endTimeView, both as
 * display text and as a digits-only tag.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.DatePickerDialog
import android.widget.DatePicker

class FindAudioEndDateSetListener (listener: FindAudioEndDateClickListener) : DatePickerDialog.OnDateSetListener {
    val listener = listener
    override fun onDateSet(view: DatePicker?, year: Int, mon: Int, day: Int) {
        // DatePicker months start at 0, so mon 0 becomes "01", and day 7 becomes "07".
        val month=if((mon+1)<10){"0"+(mon+1)}else{""+(mon+1)}
        val day1=if(day<10){"0"+(day)}else{""+day}
        listener.endTimeView.setText(year.toString()+"年"+month+"月"+day1+"日")
        // Year 2024, month 03 and day 09 give the tag 20240309 and the text 2024年03月09日.
        listener.endTimeView.tag=year.toString()+month+day1
    }
}
