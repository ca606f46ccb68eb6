/*
 * Writes a picked end date into the field twice: as display text, and as a tag of year, month and
 * day run together.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.DatePickerDialog
import android.widget.DatePicker

internal class EndTimeDateSetListener(private val clickListener: EndTimeClickListener) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        // DatePicker months are zero-based, so month 0 becomes "01"; single-digit days are padded
        // too, so day 5 becomes "05".
        val month1 = if (month + 1 < 10) "0" + (month + 1) else (month + 1).toString() + ""
        val day1 = if (day < 10) "0$day" else day.toString() + ""
        clickListener.dialogTimeEndtime.text = "$year" + "年" + month1 + "月" + day1 + "日"
        clickListener.dialogTimeEndtime.tag = "$year" + "" + month1 + "" + day1
    }
}
