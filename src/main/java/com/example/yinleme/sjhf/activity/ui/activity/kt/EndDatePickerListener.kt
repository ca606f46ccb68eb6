/*
 * Takes the date picked in the dialog opened by EndDateClickListener and writes it back into that
 * listener's end-date TextView, once as display text and once as a digits-only tag.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.app.DatePickerDialog
import android.widget.DatePicker

/**
 * @Title: EndDatePickerListener
 * @Package com.example.yinleme.sjhf.activity.ui.activity.kt
 * @Description: 监听选择的成功
 */
class EndDatePickerListener(private val clickListener: EndDateClickListener) : DatePickerDialog.OnDateSetListener {


    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months start at zero, so 1 is added. Values below 10 get a leading zero, so
        // month index 4 becomes "05".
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

        clickListener.dialogTimeEndtime.text = year.toString() + "年" + month + "月" + dayOfMonth + "日"
        // The tag is year, month and day run together; with a four-digit year it is always eight
        // digits long.
        clickListener.dialogTimeEndtime.tag = year.toString() +month+ dayOfMonth

    }


}
