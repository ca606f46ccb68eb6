/*
 * Handles a tap in the time filter dialog. It stores the title in timeValue and single-selects the
 * row in activity.timeList by layoutPosition. It then closes the dialog or, for the custom entry,
 * shows the date range inputs.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.OriginBean

class TimeDialogClickListener(val adapter:TimeDialogAdapter, val bean:OriginBean?, val holder: BaseViewHolder?) : View.OnClickListener {
    override fun onClick(view: View) {
        // Re-tapping the checked row keeps the marks and clears selectTime.
        if (bean!!.isIscheck!!) {
            adapter!!.activity.timeValue = bean!!.title
            adapter!!.selectTime!!.element=""
            // The custom range entry keeps the dialog open so dates can be picked
            if (bean!!.title != "自定义") {
                adapter!!.activity.timeDlg?.dismiss()
            }
        } else {
            adapter!!.activity.timeValue = bean!!.title
            for ((index, bean) in adapter!!.activity.timeList.withIndex()) {
                bean.setIscheck(index == holder?.layoutPosition)
            }
            if (bean!!.title != "自定义") {
                adapter!!.selectTime!!.element = bean!!.title
                // Choosing a fixed period discards any earlier custom range, both in the fields
                // and in the activity's startTime and endTime.
                adapter!!.startTimeText!!.text = ""
                adapter!!.endTimeText!!.text = ""
                adapter!!.activity.startTime = ""
                adapter!!.activity.endTime = ""
                adapter!!.customTimeLayout!!.visibility = View.GONE
                adapter!!.activity.timeDlg?.dismiss()
            } else {
                // For the custom entry, selectTime stays empty and the dialog stays open while
                // dates are picked.
                adapter!!.selectTime!!.element = ""
                adapter!!.customTimeLayout!!.visibility = View.VISIBLE
            }
            adapter!!.notifyDataSetChanged()
        }
    }
}
