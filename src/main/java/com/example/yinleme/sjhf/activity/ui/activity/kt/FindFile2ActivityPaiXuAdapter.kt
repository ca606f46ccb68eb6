/*
 * Binds each row of the sort popup. The row shows the option's title, and the checked option gets
 * a visible check image and blue text. Each row gets its own FindFile2ActivityPaiXuClickListener,
 * which writes the chosen title into the shared selectPaixu reference.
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

/**
 * 排序弹窗的adapter
 */
class FindFile2ActivityPaiXuAdapter(val activity:FindFile2Activity,val selectPaixu:Ref.ObjectRef<String>,layoutResId: Int, data: MutableList<OriginBean>?) : BaseQuickAdapter<OriginBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder?, item: OriginBean?) {
        var image = holder?.getView<ImageView>(R.id.item_paixu_list_image)
        var title = holder?.getView<TextView>(R.id.item_paixu_list_title)
        title?.text = item?.title
        // A null item throws NullPointerException here. Both branches set the visibility and the
        // colour because rows are recycled, and a reused row would otherwise keep the previous
        // option's look.
        if (item?.isIscheck!!){
            image?.visibility = View.VISIBLE
            title?.setTextColor(Color.parseColor("#117EE5"))
        }else{
            image?.visibility = View.GONE
            title?.setTextColor(Color.parseColor("#202020"))
        }
        // A new listener is attached on every bind, so it always holds the item and holder of the
        // current binding.
        holder?.itemView?.setOnClickListener(FindFile2ActivityPaiXuClickListener(this,item,holder))
    }
}
