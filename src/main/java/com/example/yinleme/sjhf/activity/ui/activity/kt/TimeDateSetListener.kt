/*
 * Formats a date chosen in a DatePickerDialog into TimeDialogAdapter's startTimeText, both as the
 * shown text and as a compact tag.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.DatePickerDialog
import android.widget.DatePicker

class TimeDateSetListener : DatePickerDialog.OnDateSetListener {
    private val state: TimeDialogAdapter

    constructor(state: TimeDialogAdapter) : super() {
        this.state = state
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based, so one is added, and both parts are zero-padded to two
        // digits. For example, month 0 and day 5 give "01" and "05", so the tag ends in "0105".
        var mon = if (month + 1 < 10) ("0" + (month + 1)) else (month + 1).toString()
        var day = if (dayOfMonth < 10) ("0" + dayOfMonth) else dayOfMonth.toString()
        state.startTimeText.text = "${year}年${mon}月${day}日"
        state.startTimeText.tag = "${year}${mon}${day}"
    }
}
