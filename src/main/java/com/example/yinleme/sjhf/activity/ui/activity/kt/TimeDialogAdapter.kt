/*
 * Binds the options of FindVideo2Activity's time dialog, showing a check image and blue text for
 * checked rows and a hidden image with dark text otherwise. It holds the views and the shared
 * selectTime box that VideoTimeItemClickListener, attached to each row on bind, reads and writes.
 * TimeDateSetListener writes picked dates into its startTimeText.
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

class TimeDialogAdapter : BaseQuickAdapter<OriginBean, BaseViewHolder> {
    val activity: FindVideo2Activity
    val customTimeLayout: LinearLayout
    val selectTime: Ref.ObjectRef<String>
    val startTimeText: TextView
    val endTimeText: TextView

    constructor(
        activity: FindVideo2Activity,
        customTimeLayout: LinearLayout,
        selectTime: Ref.ObjectRef<String>,
        startTimeText: TextView,
        endTimeText: TextView,
        layoutResId: Int,
        data: MutableList<OriginBean>?) : super(layoutResId, data) {
        this.activity = activity
        this.customTimeLayout = customTimeLayout
        this.selectTime = selectTime
        this.startTimeText = startTimeText
        this.endTimeText = endTimeText
    }

    /**
     * Rebinding a checked row titled "自定义" shows customTimeLayout, but nothing here hides it
     * again; only the click listener sets it back to GONE. A null item throws at the !! check.
     */
    override fun convert(helper: BaseViewHolder?, item: OriginBean?) {
        val iv = helper?.getView<ImageView>(R.id.item_paixu_list_image)
        val tv = helper?.getView<TextView>(R.id.item_paixu_list_title)
        tv?.text = item?.title
        if (item?.isIscheck!!) {
            if (item?.title == "自定义") customTimeLayout.visibility = View.VISIBLE
            iv?.visibility = View.VISIBLE
            tv?.setTextColor(Color.parseColor("#117EE5"))
        } else {
            iv?.visibility = View.GONE
            tv?.setTextColor(Color.parseColor("#202020"))
        }
        // A new listener is created on every bind, so it captures the item and holder of the
        // current binding.
        helper?.itemView?.setOnClickListener(VideoTimeItemClickListener(this,item,helper))
    }
}
