/*
 * Binds the rows of a choice dialog built from OriginBean items: each row shows its title, and a
 * checked entry gets a visible mark and blue text while other entries hide the mark and use dark
 * text. Taps go to OriginDialogClickListener, which reads type, selectOrigin and mlist from this
 * adapter to decide what changes.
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

class ImageOriginDialogAdapter (val activity:FindImageActivity,
                                 val type:Int,
                           val selectOrigin:Ref.ObjectRef<String>,
                           val mlist:Ref.ObjectRef<List<OriginBean>>,
                                 layoutResId: Int, data: List<OriginBean>
                          ) :
        BaseQuickAdapter<OriginBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: OriginBean?) {
        val checkBox = helper?.getView<ImageView>(R.id.item_paixu_list_image)
        val textView = helper?.getView<TextView>(R.id.item_paixu_list_title)
        textView?.text = item?.title
        // item is force-unwrapped, so a null item throws here. Both branches set visibility and
        // colour, so a recycled row never keeps the previous entry's look.
        if (item!!.isIscheck) {
            checkBox?.visibility = View.VISIBLE
            textView?.setTextColor(Color.parseColor("#117EE5"))
        } else {
            checkBox?.visibility = View.GONE
            textView?.setTextColor(Color.parseColor("#202020"))
        }
        // A new listener is attached on every bind, so it carries this row's current item and
        // holder.
        helper?.itemView?.setOnClickListener(OriginDialogClickListener(this,item,helper))
    }


}
