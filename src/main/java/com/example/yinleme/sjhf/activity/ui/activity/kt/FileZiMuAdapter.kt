/*
 * Binds each ZiMuBean to a single title label and styles it from two flags, isExist and isCheck.
 * Every row gets a FileZiMuClickListener, which handles selection and scrolling through
 * FindFile2Activity.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.graphics.Color
import android.support.v4.app.ActivityCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ZiMuBean

class FileZiMuAdapter(val activity:FindFile2Activity, layoutResId:Int, data:List<ZiMuBean>):BaseQuickAdapter<ZiMuBean,BaseViewHolder>(layoutResId,data
){

    override fun convert(helper: BaseViewHolder?, item: ZiMuBean?) {
        val title = helper?.getView<TextView>(R.id.item_zimu_list_title)
        title?.text = item?.title
        // There are three looks. An existing, checked title gets white text on btn_117ee5_bg_6. An
        // existing, unchecked one gets semi-transparent text, and a missing one gets fainter text,
        // both on the transparency color.
        if (item!!.isExist){
            if (item.isCheck){
                title?.setTextColor(Color.parseColor("#ffffff"))
                title?.background = ActivityCompat.getDrawable(activity, R.drawable.btn_117ee5_bg_6)
            }else{
                title?.setTextColor(Color.parseColor("#60202020"))
                title?.background = ActivityCompat.getDrawable(activity, R.color.transparency)
            }
        }else{
            title?.setTextColor(Color.parseColor("#20202020"))
            title?.background = ActivityCompat.getDrawable(activity, R.color.transparency)
        }
        // A new listener is set on every bind, so a recycled row's click always refers to this
        // item and holder.
        helper?.itemView?.setOnClickListener (FileZiMuClickListener(this,item,helper))
    }






}
