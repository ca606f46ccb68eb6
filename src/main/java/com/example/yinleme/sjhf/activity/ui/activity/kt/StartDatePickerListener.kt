/*
 * Takes the date picked in the dialog opened by StartDateClickListener and writes it into that
 * listener's start-date TextView, as display text and as a digits-only tag.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.DatePickerDialog
import android.widget.DatePicker

/**
 * @Title: StartDatePickerListener
 * @Package com.example.yinleme.sjhf.activity.ui.activity.kt
 * @Description: 监听选择的成功
 */
class StartDatePickerListener(private val clickListener: StartDateClickListener) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

        // Month is zero-based and is shifted by 1. Both month and day are padded to two digits, so
        // day 7 becomes "07".
        var month = if (month + 1 < 10) {
            "0" + (month+1).toString() + ""
        } else {
            (month+1).toString() + ""
        }


        var dayOfMonth = if (dayOfMonth < 10) {
            "0" + dayOfMonth.toString() + ""
        } else {
            dayOfMonth.toString() + ""
        }

        clickListener.dialogTimeStarttime.text = year.toString() + "年" + month + "月" + dayOfMonth + "日"
        // The tag is year, month and day run together with no separators, eight digits for a
        // four-digit year.
        clickListener.dialogTimeStarttime.tag = year.toString() +month+ dayOfMonth

    }
}
