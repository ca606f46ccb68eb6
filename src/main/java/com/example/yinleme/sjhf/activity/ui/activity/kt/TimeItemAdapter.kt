/*
 * Binds the options of the time-filter dialog to list rows. The checked option shows a check mark
 * and a blue title; the others hide the mark and use a dark title. The adapter holds the dialog's
 * custom-range layout, start and end TextViews and the shared selectTime reference, so that each
 * row's TimeItemClickListener can change them. The listener then calls notifyDataSetChanged, and
 * convert redraws every row from the updated checked flags.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.OriginBean
import kotlin.jvm.internal.Ref

/**
 * @Title: TimeItemAdapter
 * @Package com.example.yinleme.sjhf.activity.ui.activity.kt
 * @Description: 时间选择弹窗
 */
class TimeItemAdapter constructor(
    val activity: FindFile2Activity,
    var dialogTimeZidingyiLayout: LinearLayout,
    var selectTime: Ref.ObjectRef<String>,
    var dialogTimeStarttime: TextView,
    var dialogTimeEndtime: TextView,
    layoutResId: Int, data: MutableList<OriginBean>?
) :
    BaseQuickAdapter<OriginBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder?, item: OriginBean?) {

        var item_paixu_list_image = holder?.getView<ImageView>(R.id.item_paixu_list_image);
        var item_paixu_list_title: TextView? = holder?.getView<TextView>(R.id.item_paixu_list_title)
        item_paixu_list_title?.text = item?.title




        // The !! throws if item is null. A checked 自定义 row shows the custom date-range layout, but
        // convert never hides that layout; only the click listener does.
        if (item?.isIscheck!!) {
            //如果是自定义
            if (item?.title == "自定义") {
                dialogTimeZidingyiLayout.visibility = View.VISIBLE
            }
            //选中展示对勾
            item_paixu_list_image?.visibility = View.VISIBLE
            item_paixu_list_title?.setTextColor(Color.parseColor("#117EE5"));

        } else {
            item_paixu_list_image?.visibility = View.GONE
            item_paixu_list_title?.setTextColor(Color.parseColor("#202020"));

        }

        // A new listener is attached on every bind, so it always refers to the item and holder
        // that are bound to this row right now.
        holder?.itemView?.setOnClickListener(TimeItemClickListener(this, item, holder))

    }
}
