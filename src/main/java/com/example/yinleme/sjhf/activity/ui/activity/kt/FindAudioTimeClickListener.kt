/*
 * Handles a tap on a time option row. Tapping the option that is already checked applies it again.
 * Tapping any other option moves the check mark to it, clears the custom range when the option is
 * a fixed one, and refreshes the list.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.OriginBean

class FindAudioTimeClickListener(private val adapter: FindAudioTimeAdapter, var bean: OriginBean?, var holder: BaseViewHolder?):View.OnClickListener{
    override fun onClick(view: View?) {
        if (bean?.isIscheck ?:throw  NullPointerException()) {
            // A second tap clears selectTime. It closes timeDlg unless the option is 自定义, whose
            // date fields must stay reachable.
            adapter.activity . setTimeValue (bean?.title!!)
            adapter.selectTime.element = ""
            if (bean?.title != "自定义")adapter.activity.timeDlg?.dismiss()
        } else {
            adapter.activity.setTimeValue(bean?.title!!)
            // The entry whose index equals the tapped row's position becomes checked, and every
            // other entry is unchecked.
            for (i in adapter.activity.timeList.indices) adapter.activity.timeList[i].isIscheck = holder?.layoutPosition == i
            if (bean?.title != "自定义") {
                // A fixed option is stored in selectTime. Both date views and the activity's
                // startTime and endTime are blanked, which drops any custom range entered earlier.
                adapter.selectTime.element = bean?.title!!
                adapter.startTimeView.text = ""
                adapter.endTimeView.text = ""
                adapter.activity.startTime=""
                adapter.activity.endTime=""
                adapter.zidingyiLayout.visibility = View.GONE
                adapter.activity.timeDlg?.dismiss()
            }else{
                // 自定义 leaves selectTime empty and keeps the dialog open so dates can be picked.
                adapter.selectTime.element = ""
                adapter.zidingyiLayout.visibility = View.VISIBLE
            }
            // Rebinding runs convert again, which redraws the check images and colors for the new
            // state.
            adapter.notifyDataSetChanged()
        }
    }
}
