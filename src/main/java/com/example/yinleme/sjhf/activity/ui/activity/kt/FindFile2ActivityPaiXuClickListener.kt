/*
 * Handles a tap on a sort option. The title is always stored in activity.paixuValue. Tapping the
 * option that is already checked clears selectPaixu. Any other option stores its title, becomes
 * the only checked one, and then the popup is dismissed.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import com.example.yinleme.sjhf.bean.OriginBean
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 排序弹窗条目的点击事件
 */
class FindFile2ActivityPaiXuClickListener(private val adapter: FindFile2ActivityPaiXuAdapter, private val item:OriginBean?, private val  holder: BaseViewHolder?): View.OnClickListener{
    override fun onClick(v: View?) {
        val activity = adapter.activity
        activity.paixuValue = item?.title!!
        // Tapping the checked option clears selectPaixu but leaves every check flag unchanged.
        if (item?.isIscheck!!){
            adapter.selectPaixu.element = ""
            activity.paixuPop?.dismiss()
        }else{
            adapter.selectPaixu.element = item?.title!!
            var i = 0
            for (bean in activity.paixuList){
                // The check is matched by position, so paixuList must be in row order; tapping row
                // 2 of 4 sets the flags to false, false, true, false.
                bean.isIscheck = i == holder?.layoutPosition
                i++
            }
            activity.paixuPop?.dismiss()
            activity.paixuAdapter?.notifyDataSetChanged()
        }

    }

}
