/*
 * Binds OriginBean options for one of three dialogs in FindVideo2Activity, chosen by type. Checked
 * rows show a visible image and blue text, and unchecked rows a hidden image and dark text. Each
 * bound row gets an OriginItemClickListener, which uses the type, the shared selectOrigin box and
 * the boxed mlist kept here to record the pick and move the check mark.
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

class VideoOriginDialogAdapter : BaseQuickAdapter<OriginBean, BaseViewHolder> {
    val activity: FindVideo2Activity
    val type: Int
    val selectOrigin: Ref.ObjectRef<String>
    /**
     * The list is boxed so the click listener flips isIscheck on whatever list the caller placed
     * in the box, before notifyDataSetChanged redraws the rows.
     */
    val mlist: Ref.ObjectRef<MutableList<OriginBean>>

    constructor(
        activity: FindVideo2Activity,
        type: Int,
        selectOrigin: Ref.ObjectRef<String>,
        mlist: Ref.ObjectRef<MutableList<OriginBean>>,
        layoutResId: Int,
        data: MutableList<OriginBean>?
    ) : super(layoutResId, data) {
        this.activity = activity
        this.type = type
        this.selectOrigin = selectOrigin
        this.mlist = mlist
    }

    override fun convert(helper: BaseViewHolder?, item: OriginBean?) {
        val iv = helper?.getView<ImageView>(R.id.item_paixu_list_image)
        val tv = helper?.getView<TextView>(R.id.item_paixu_list_title)
        tv?.text = item?.title
        if (item?.isIscheck!!) {
            iv?.visibility = View.VISIBLE
            tv?.setTextColor(Color.parseColor("#117EE5"))
        } else {
            iv?.visibility = View.GONE
            tv?.setTextColor(Color.parseColor("#202020"))
        }
        helper?.itemView?.setOnClickListener(OriginItemClickListener(this, item, helper))
    }
}
