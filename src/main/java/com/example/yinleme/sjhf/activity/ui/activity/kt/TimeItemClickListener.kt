/*
 * Handles a tap on an option in the time-filter dialog. Tapping the option that is already checked
 * reports it to the activity, clears selectTime, and closes the dialog unless the option is 自定义.
 * Tapping any other option reports it, checks only the tapped position in timeList, and refreshes
 * the list. A preset option also clears the custom start and end dates and closes the dialog,
 * while 自定义 keeps the dialog open and shows the date-range layout.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.OriginBean

/**
 * @Title: TimeItemClickListener
 * @Package com.example.yinleme.sjhf.activity.ui.activity.kt
 * @Description: 时间item点击监听
 */
class TimeItemClickListener(private val adapter: TimeItemAdapter, private var item: OriginBean?, private var holder: BaseViewHolder?) : View.OnClickListener {


    override fun onClick(view: View?) {

        if (item?.isIscheck!!) {

            adapter.activity.setTimeValue(item?.title!!)
            adapter.selectTime.element = ""
            if (item?.title != "自定义") {
                adapter.activity.timeDlg?.dismiss()//关闭时间选择框
            }

        } else {
            adapter.activity.setTimeValue(item?.title!!)
            // Checks are matched by layoutPosition, so timeList has to list the options in the
            // same order as the rows.
            adapter.activity.timeList.forEachIndexed { index, bean ->
                bean.isIscheck = index == holder?.layoutPosition
            }
            if (item?.title != "自定义") {
                adapter.selectTime.element = item?.title!!
                adapter.dialogTimeStarttime.text = ""
                adapter.dialogTimeEndtime.text = ""
                adapter.activity.setStartTime("")
                adapter.activity.setEndTime("")
                adapter.dialogTimeZidingyiLayout.visibility = View.GONE
                adapter.activity.timeDlg?.dismiss()//关闭时间选择框
            } else {
                // For 自定义, selectTime is left empty, and the range comes from the start and end
                // fields instead.
                adapter.selectTime.element = ""
                adapter.dialogTimeZidingyiLayout.visibility = View.VISIBLE

            }

            adapter.notifyDataSetChanged()

        }

    }
}
