/*
 * Handles a tap on one row of the time dialog built by TimeDialogAdapter, always writing the
 * tapped title into activity.timeValue. Re-tapping the checked row clears selectTime and closes
 * timeDlg, unless that row is "自定义". Tapping another row moves the check mark in
 * activity.timeList. A preset title is then stored in selectTime; it also clears both date texts
 * and the activity's startTime and endTime, hides the custom layout and closes the dialog. "自定义"
 * instead clears selectTime and shows the custom layout, leaving the dialog open for date entry.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.OriginBean

class VideoTimeItemClickListener : View.OnClickListener {
    private val adapter: TimeDialogAdapter
    private val bean: OriginBean?
    private val holder: BaseViewHolder?

    constructor(adapter: TimeDialogAdapter, bean: OriginBean?, holder: BaseViewHolder?) : super() {
        this.adapter = adapter
        this.bean = bean
        this.holder = holder
    }

    override fun onClick(view: View?) {
        if (bean?.isIscheck!!) { //此次点击可以判断当前点击的是不是已经选择的，如果是直接进行结果返回就好了
            adapter.activity.timeValue = bean?.title!!
            adapter.selectTime.element = ""
            if (bean?.title != "自定义") adapter.activity.timeDlg?.dismiss()
        } else { //此次点击不是最初选择的，则进行选择更改
            adapter.activity.timeValue = bean?.title!!
            // Only the entry at the holder's layout position is checked, so timeList must follow
            // the adapter's row order. A null holder leaves every entry unchecked.
            for (i in adapter.activity.timeList.indices) {
                adapter.activity.timeList[i].isIscheck = holder != null && i == holder.layoutPosition
            }
            if (bean?.title != "自定义") {
                adapter.selectTime.element = bean?.title!!
                adapter.startTimeText.text = ""
                adapter.endTimeText.text = ""
                adapter.activity.startTime = ""
                adapter.activity.endTime = ""
                adapter.customTimeLayout.visibility = View.GONE
                adapter.activity.timeDlg?.dismiss()
            } else {
                adapter.selectTime.element = ""
                adapter.customTimeLayout.visibility = View.VISIBLE
            }
            adapter.notifyDataSetChanged()
        }
    }

}
