/*
 * Binds OriginBean options for the activity's choice dialogs, showing the check image and blue
 * text on the checked entry. type, selectOrigin and mlist are not read here. They are carried for
 * FindFile2ActivityShowOriginClickListener, which each row gets on every bind.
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

class FindFile2ActivityShowOriginAdapter(val activity:FindFile2Activity,
                                         val type:Int,
                                         val selectOrigin: Ref.ObjectRef<String>,
                                         val mlist:Ref.ObjectRef<List<OriginBean>>,layoutResId:Int, data:List<OriginBean>):BaseQuickAdapter<OriginBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: OriginBean?) {
        val imageView = helper?.getView<ImageView>(R.id.item_paixu_list_image)
        val title = helper?.getView<TextView>(R.id.item_paixu_list_title)
        title?.text = item?.title
        // item must not be null. isIscheck alone picks between the checked and plain look.
        if (item?.isIscheck!!){
            imageView?.visibility = View.VISIBLE
            title?.setTextColor(Color.parseColor("#117EE5"))
        }else{
            imageView?.visibility = View.GONE
            title?.setTextColor(Color.parseColor("#202020"))
        }

        helper?.itemView?.setOnClickListener(FindFile2ActivityShowOriginClickListener(this,item,helper))
    }
}
