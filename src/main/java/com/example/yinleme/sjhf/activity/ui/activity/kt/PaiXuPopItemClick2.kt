/*
 * Handles a tap on a row of PaiXuPopAdapter2. While the checkbox is visible, the tap toggles the
 * bean's isCheck, updates the select-all label and counters, and refreshes only that row. If the
 * list is mid-layout, the refresh is deferred through PaiXuPopNotifyRunnable2. When the checkbox
 * is hidden, the tap opens FileDetailsActivity with the bean as JSON, or shows a toast if the file
 * no longer exists.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.FileBean
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.google.gson.Gson
import java.io.File

class PaiXuPopItemClick2(val checkView:CheckBox?, val bean:FileBean?, private val adapter: PaiXuPopAdapter2, val holder:BaseViewHolder?): View.OnClickListener {
    override fun onClick(view: View?) {
        if (checkView?.visibility==View.VISIBLE){
            // Only the bean changes here. The checkbox catches up when notifyItemChanged rebinds
            // the row from isCheck.
            bean?.isCheck = !bean!!.isCheck
            if(bean!!.isCheck){
                // all files checked -> offer "deselect all"
                var isWaiceng = true
                val data = adapter.pop.activity.dataList2
                out@ for(d in data){
                    for(f in d.list){
                        if(!f.isCheck){
                            isWaiceng = false
                            break@out
                        }
                    }
                }
                if(isWaiceng){
                    (adapter.pop.activity.findViewById<TextView>(R.id.activity_find_file_all_select)).text = "全不选"
                }

            }else{
                (adapter.pop.activity.findViewById<TextView>(R.id.activity_find_file_all_select)).text = "全选"
            }
            adapter.pop.activity.upDataText()

            // notifying while the RecyclerView is laying out is not allowed, so defer it
            if (adapter.pop.activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2).isComputingLayout) {
                adapter.pop.activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2)?.post(PaiXuPopNotifyRunnable2(this,adapter))
            } else {
                // layoutPosition is read now, so the row refreshed is wherever the holder
                // currently sits.
                adapter.notifyItemChanged(holder!!.layoutPosition)
            }
        }else{
            if(File(bean?.path).exists()){
                val js = Gson().toJson(bean)
                val intent = Intent(adapter.pop.activity, FileDetailsActivity::class.java)
                intent.putExtra("data",js)
                // The host activity receives the result under request code 10022.
                adapter.pop.activity.startActivityForResult(intent,10022)
            }else{
                MyToastUtils.showToast("文件不存在!")
            }
        }
    }
}
