/*
 * Binds each time-filter option row: the title, a check mark and a colour that show whether the
 * option is checked, and a click listener. When the "自定义" option is checked, the custom date
 * layout is made visible. The dialog views and selectTime are public fields, and each row's
 * TimeSelectItemClickListener receives this adapter, the item and its holder.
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

/**筛选时间
 */
internal class TimeSelectAdapter(
    val activity: FindImageActivity,
    val dialog_time_zidingyi_layout: LinearLayout?,
    val selectTime: Ref.ObjectRef<*>,
    val dialog_time_starttime: TextView?,
    val dialog_time_endtime: TextView?,
    layoutResId: Int,
    data: MutableList<OriginBean>?
) : BaseQuickAdapter<OriginBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: OriginBean?) {
        var mImageView: ImageView? = helper?.getView(R.id.item_paixu_list_image)
        var mTextView: TextView? = helper?.getView(R.id.item_paixu_list_title)
        mTextView?.text = item?.title
        val isCheck = item?.isIscheck
        // A null check flag throws here, before the row is styled.
        if (isCheck == null) {
            throw NullPointerException()
        } else if (isCheck) {
            // A null title compares as empty, so it never matches.
            if ((item?.title ?: "") == "自定义") {
                dialog_time_zidingyi_layout?.visibility = View.VISIBLE
            }
            mImageView?.visibility = View.VISIBLE
            mTextView?.setTextColor(Color.parseColor("#117EE5"))
        } else {
            mImageView?.visibility = View.GONE
            mTextView?.setTextColor(Color.parseColor("#202020"))
        }
        // A new listener is attached on every bind, so a recycled row always refers to the item it
        // shows now.
        helper?.itemView?.setOnClickListener(TimeSelectItemClickListener(this,item,helper))

    }
}
