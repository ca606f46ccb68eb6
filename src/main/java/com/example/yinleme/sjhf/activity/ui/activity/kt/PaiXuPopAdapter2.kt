/*
 * Binds FileBean rows for a second list in the same way as PaiXuPopAdapter: size text, preview
 * image, recovered marker and a checkbox whose state is stored in each bean. A pressed checkbox
 * writes isCheck, rescans all groups of the activity's dataList2 to set the select-all label, asks
 * the activity to recount and rebinds the whole list. A tap on the row itself goes to
 * PaiXuPopItemClick2, which reaches back through this adapter's pop.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.FileBean
import com.example.yinleme.sjhf.utils.ImageLoadUtils
import com.example.yinleme.sjhf.utils.MyUtils

/**
 * pop is public because PaiXuPopItemClick2 reads pop.activity through this adapter.
 */
class PaiXuPopAdapter2(data: MutableList<FileBean>, val pop:PaiXuDismissListener): BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.item_find_image_list2, data){

    override fun convert(helper: BaseViewHolder?, item: FileBean?) {
        helper?.setText(R.id.item_find_image_list2_txt,MyUtils.FormetFileSize(item!!.size))
        val checkBox = helper?.getView<CheckBox>(R.id.item_find_image_list2_check)
        val huifuView = helper?.getView<TextView>(R.id.item_find_image_list2_huifu)
        if(item!!.isHuiFu){
            huifuView?.visibility = View.VISIBLE
        }else{
            huifuView?.visibility = View.GONE
        }
        // The old listener goes first, so setChecked below cannot write into the bean the
        // recycled row showed before.
        checkBox?.setOnCheckedChangeListener(null)
        if(item!!.isShowCheck){
            checkBox?.visibility = View.VISIBLE
            checkBox?.isChecked = item!!.isCheck
        }else{
            checkBox?.visibility = View.GONE
            // A hidden checkbox is only cleared on screen, and bean.isCheck keeps its value.
            checkBox?.isChecked = false
        }
        checkBox?.setOnCheckedChangeListener { compoundButton, b ->
            if(compoundButton.isPressed) {
                item?.isCheck = b
                if(b){
                    // all files checked -> offer "deselect all"
                    var isWaiceng = true
                    val data = pop.activity.dataList2
                    out@ for(d in data){
                        for(f in d.list){
                            if(!f.isCheck){
                                isWaiceng = false
                                break@out
                            }
                        }
                    }
                    if(isWaiceng){
                        (pop.activity.findViewById<TextView>(R.id.activity_find_file_all_select)).text = "全不选"
                    }

                }else{
                    (pop.activity.findViewById<TextView>(R.id.activity_find_file_all_select)).text = "全选"
                }
                // This runs after either branch, so the counts reflect the isCheck value just
                // written.
                pop.activity.upDataText()
                notifyDataSetChanged()
            }
        }
        ImageLoadUtils.loadImage(item?.path,helper?.getView<ImageView>(R.id.item_find_image_list2_im),R.drawable.image_default)
        // A new listener is made on each bind, so it holds this row's current bean and holder.
        helper?.itemView?.setOnClickListener(PaiXuPopItemClick2(checkBox,item,this, helper))
    }

    override fun getItemId(position: Int): Long {
        return pop.activity.dataList2[position].id.toLong()
    }
}
