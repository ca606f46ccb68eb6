/*
 * Applies a tap on a PaiXu row: paixuValue always takes the tapped title, and paixuPop is
 * dismissed. Tapping the checked row clears selectPaixu. Tapping any other row makes it the only
 * checked one and refreshes paixuAdapter.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.OriginBean

class PaiXuItemClickListener(
    val adapter: PaiXuAdapter,
    val bean: OriginBean?,
    val holder: BaseViewHolder?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.activity.paixuValue = bean!!.title
        if (bean?.isIscheck!!) {
            adapter.selectPaixu.element = ""
            adapter.activity.paixuPop?.dismiss()
        } else {
            adapter.selectPaixu.element = bean!!.title
            // Matches by layout position, so paixuList must be in adapter order; tapping row 1 of
            // three leaves the flags false, true, false.
            adapter.activity.paixuList.forEachIndexed { index, item ->
                item.isIscheck = index == holder?.layoutPosition
            }
            adapter.activity.paixuPop?.dismiss()
            adapter.activity.paixuAdapter?.notifyDataSetChanged()
        }
    }
}
