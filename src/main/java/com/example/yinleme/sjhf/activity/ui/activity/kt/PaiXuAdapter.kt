/*
 * Binds each OriginBean row of the PaiXu list: its title, plus a checked state shown as a visible
 * image and blue text, or a hidden image and dark text. Each bind attaches a fresh
 * PaiXuItemClickListener holding the current item and holder. selectPaixu is a shared ref that
 * this listener writes.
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

class PaiXuAdapter(
    val activity: FindAudioActivity,
    var selectPaixu: Ref.ObjectRef<String>,
    layoutResId: Int,
    data: MutableList<OriginBean>?
) :
    BaseQuickAdapter<OriginBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: OriginBean?) {
        val iv = helper?.getView<ImageView>(R.id.item_paixu_list_image)
        val titleTv = helper?.getView<TextView>(R.id.item_paixu_list_title)
        titleTv?.text = item?.title
        if (item?.isIscheck!!) {
            iv?.visibility = View.VISIBLE
            titleTv?.setTextColor(Color.parseColor("#117EE5"))
        } else {
            iv?.visibility = View.GONE
            titleTv?.setTextColor(Color.parseColor("#202020"))
        }
        // A new listener per bind keeps the click tied to the item now shown in a recycled view.
        helper?.itemView?.setOnClickListener(
            PaiXuItemClickListener(
                this,
                item,
                helper
            )
        )
    }
}
