/*
 * Opens a date picker for the end-date field. The picker starts on the date already shown in the
 * field, or on today if the field is empty. The chosen date comes back through
 * EndDatePickerListener, which writes it into dialogTimeEndtime.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import android.widget.TextView
import com.example.yinleme.sjhf.utils.MyUtils
import java.text.SimpleDateFormat
import java.util.Calendar

class EndDateClickListener(

    private val activity: FindFile2Activity,
    var dialogTimeEndtime: TextView
) : View.OnClickListener {

    override fun onClick(view: View?) {
        var calendar = Calendar.getInstance()
        // The text must match the 年/月/日 pattern that EndDatePickerListener writes; any other
        // non-empty text makes parse throw.
        if (dialogTimeEndtime.text.isNotEmpty()) {
            var sdf = SimpleDateFormat("yyyy年MM月dd日")
            var d = sdf.parse(dialogTimeEndtime.text.toString())
            calendar.time = d
        }
        MyUtils.showDatePickerTextViewDialog4(
            activity,
            3,
            calendar,
            EndDatePickerListener(clickListener = this)
        )
    }
}
