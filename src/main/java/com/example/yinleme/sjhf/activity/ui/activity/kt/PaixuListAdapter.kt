/*
 * Renders the sort options shown in the activity's paixuPop, marking the checked option with a
 * visible icon and a blue title. A tap records the chosen title on the activity and in the shared
 * selectPaixu reference, then closes the popup.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.OriginBean
import kotlin.jvm.internal.Ref

class PaixuListAdapter(private val activity: FindImageActivity, private val selectPaixu: Ref.ObjectRef<String>, layoutResId: Int, data: MutableList<OriginBean>?) :
        BaseQuickAdapter<OriginBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder?, item: OriginBean?) {
        val image = holder?.getView<ImageView>(R.id.item_paixu_list_image)
        val titleText = holder?.getView<TextView>(R.id.item_paixu_list_title)
        titleText?.text = item?.title
        if (item!!.isIscheck()) {
            image?.visibility = View.VISIBLE
            //图标春题蓝色
            titleText?.setTextColor(Color.parseColor("#117EE5"))
        } else {
            image?.visibility = View.GONE
            titleText?.setTextColor(Color.parseColor("#202020"))
        }
        holder?.itemView?.setOnClickListener {
            activity.paixuValue  = item!!.title
            // Tapping the option that is already checked clears selectPaixu and closes the popup
            // without changing any check flags, even though paixuValue was just set to its title.
            if (item.isIscheck()) {
                selectPaixu.element = ""
                activity.paixuPop?.dismiss()
            } else {
                selectPaixu.element = item.title
                // Makes the tapped row the only checked one; for example, tapping position 2 of
                // four options gives false, false, true, false.
                activity.paixuList.forEachIndexed { index, bean3 ->
                    bean3.isIscheck = if (index == holder?.layoutPosition) true else false
                }
                activity.paixuPop?.dismiss()
                // The refresh goes through the activity's paixuAdapter reference, so the highlight
                // matches the new flags.
                activity.paixuAdapter?.notifyDataSetChanged()
            }
        }
    }
}
