/*
 * Handles a tap on an option from FindFile2ActivityShowOriginAdapter. adapter.type is compared
 * with the activity's originType, sizeType and shaiXuanType to choose which setter receives the
 * option's title. Tapping the already checked option applies it again, clears selectOrigin and
 * dismisses originDlg. Tapping another option stores its title in selectOrigin, makes it the only
 * checked entry of mlist, dismisses the dialog and redraws the list.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.bean.OriginBean

class FindFile2ActivityShowOriginClickListener(private val adapter:FindFile2ActivityShowOriginAdapter,
                                               private val bean:OriginBean?,
                                               private val holder:BaseViewHolder?) : View.OnClickListener{
    override fun onClick(view: View?) {
        // This branch leaves mlist and the list display unchanged. If type matches none of the
        // three, the tap does nothing.
        if (bean!!.isIscheck){
            //说明已经是选中的  则直接调用方法去过滤
            if (adapter.type == adapter.activity.originType){
                //来源
                adapter.activity.setOriginValue(bean!!.title)
                adapter.selectOrigin.element =""
                adapter.activity.originDlg?.dismiss()
            }else if(adapter.type == adapter.activity.sizeType){
                //大小
                adapter.activity.setSizeValue(bean!!.title)
                adapter.selectOrigin.element = ""
                adapter.activity.originDlg?.dismiss()
            }else if (adapter.type == adapter.activity.shaiXuanType){
                //筛选
                adapter.activity.setSaixuanValue(bean!!.title)
                adapter.selectOrigin.element = ""
                adapter.activity.originDlg?.dismiss()
            }
        }else{
            //说明没有选中  则需要变蓝
            adapter.selectOrigin.element = bean!!.title

            if (adapter.type == adapter.activity.originType){
                //来源
                adapter.activity.setOriginValue(bean!!.title)
                for (i in 0 until adapter.mlist.element.size){
                    // Checked state is keyed to holder.layoutPosition, so only the tapped row
                    // stays checked, provided rows line up with mlist. A null holder unchecks all.
                    adapter.mlist.element[i].isIscheck = holder != null && i == holder.layoutPosition
                }

            }else if(adapter.type == adapter.activity.sizeType){
                //大小
                adapter.activity.setSizeValue(bean!!.title)
                for (i in 0 until adapter.mlist.element.size){
                    adapter.mlist.element[i].isIscheck = holder != null && i == holder.layoutPosition
                }
            }else if (adapter.type == adapter.activity.shaiXuanType){
                //筛选
                adapter.activity.setSaixuanValue(bean!!.title)
                for (i in 0 until adapter.mlist.element.size){
                    adapter.mlist.element[i].isIscheck = holder != null && i == holder.layoutPosition
                }
            }
            // The dismiss and refresh run for any type, matched or not.
            adapter.activity.originDlg?.dismiss()
            adapter.notifyDataSetChanged()
        }


    }
}
