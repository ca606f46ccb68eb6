/*
 * Handles a tap on a row of the time dialog whose adapter holds the shared selectTime Ref and the
 * custom date views. The tapped row becomes the only checked row in the activity's timeList, and
 * then the whole list is redrawn.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.OriginBean
import kotlin.jvm.internal.Ref

/**
 * Tap on a time option: a preset clears the custom dates and closes the dialog; "自定义" shows the
 * date fields and waits for them.
 */
internal class TimeSelectItemClickListener(private val adapter: TimeSelectAdapter, private val bean: OriginBean?,
                                           private val holder: BaseViewHolder?) : View.OnClickListener {
    override fun onClick(v: View?) {
        @Suppress("UNCHECKED_CAST")
        val selectTime = adapter.selectTime as Ref.ObjectRef<String>
        // A null bean or title ends the tap with nothing changed.
        val title = bean?.title ?: return
        for ((index, c) in adapter.activity.timeList.withIndex()) {
            c.isIscheck = index == holder?.layoutPosition
        }
        if (title == "自定义") {
            // For the custom row, selectTime is emptied and the dialog stays open for the dates.
            selectTime.element = ""
            adapter.dialog_time_zidingyi_layout?.visibility = View.VISIBLE
        } else {
            adapter.activity.timeValue = title
            selectTime.element = title
            adapter.dialog_time_starttime?.text = ""
            adapter.dialog_time_endtime?.text = ""
            adapter.activity.startTime = ""
            adapter.activity.endTime = ""
            adapter.dialog_time_zidingyi_layout?.visibility = View.GONE
            adapter.activity.timeDlg?.dismiss()
        }
        adapter.notifyDataSetChanged()
    }
}
