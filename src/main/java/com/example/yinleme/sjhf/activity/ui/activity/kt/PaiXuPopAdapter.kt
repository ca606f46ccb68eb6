/*
 * Binds each FileBean to a row showing its size, a preview image, a recovered marker and a
 * selection checkbox, and keeps the screen's select-all label and counters in step. Checked state
 * lives in the beans, not the views. The checkbox listener writes isCheck, then the activity held
 * by pop recounts through upDataText and the adapter rebinds. The select-all check scans every
 * group in the activity's dataList2, so it covers files beyond this adapter's own list.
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
 * pop supplies the host activity, and every update outside this list goes through pop.activity.
 */
class PaiXuPopAdapter(data: MutableList<FileBean>,val pop:PaiXuDismissListener): BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.item_find_image_list2, data){
    val activity get() = pop.activity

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
            // A hidden checkbox is shown unchecked, but the bean's isCheck keeps its value because
            // no listener is attached at this point.
            checkBox?.isChecked = false
        }
        // isPressed also keeps programmatic setChecked calls from changing the bean.
        checkBox?.setOnCheckedChangeListener { compoundButton, b ->
            if(compoundButton.isPressed) {
                item?.isCheck = b
                if(b){
                    // all files checked -> offer "deselect all"
                    var isWaiceng = true
                    val data = pop.activity.dataList2
                    // The scan stops at the first unchecked file. With groups of 3 and 2 files
                    // where only the fifth is unchecked, five beans are read and the label stays
                    // as it is.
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
                pop.activity.upDataText()
                // Every row is rebound, so each checkbox is redrawn from its bean.
                notifyDataSetChanged()
            }
        }
        ImageLoadUtils.loadImage(item?.path,helper?.getView<ImageView>(R.id.item_find_image_list2_im),R.drawable.image_default)
        helper?.itemView?.setOnClickListener(FindFile2ActivityPaiXuItemClick(this, checkBox, item, helper))
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the activity's dataList2 entry at this position, not from this
        // adapter's own list.
        return pop.activity.dataList2[position].id.toLong()
    }
}
