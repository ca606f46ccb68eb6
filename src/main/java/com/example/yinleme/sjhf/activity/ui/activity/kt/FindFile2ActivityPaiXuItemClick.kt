/*
 * Handles a tap on a file row of PaiXuPopAdapter. If the row's checkbox is visible, the tap
 * toggles the file's check flag, updates the select-all label and counts, and refreshes the row.
 * Otherwise it opens FileDetailsActivity when the file exists on disk. The holder is public so
 * that FindFile2ActivityPaiXuItemRefresh can read its position later.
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
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.google.gson.Gson
import java.io.File

/**
 * 文件条目的点击事件: 选择模式下切换选中状态, 否则打开文件详情
 */
class FindFile2ActivityPaiXuItemClick(private val adapter: PaiXuPopAdapter,private val checkView:CheckBox?,private val bean: FileBean?,val holder: BaseViewHolder?):View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = adapter.activity
        // Selection mode is recognised only by the checkbox being visible; a null checkbox always
        // opens the file.
        if (checkView != null&&checkView.visibility==View.VISIBLE){
            bean?.isCheck = !(bean?.isCheck)!!
            if (bean?.isCheck!!){
                // Scans every file in every group of dataList2 and stops at the first unchecked
                // one. The label becomes 全不选 only when all files are checked, and an empty
                // dataList2 also counts as all checked.
                var allChecked = true
                for (item in activity.dataList2){
                    if (!allChecked){
                       break
                    }
                    for (bean in item.list){
                        if (!bean.isCheck){
                            allChecked=false
                            break
                        }
                    }
                }
                if (allChecked){
                    activity.findViewById<TextView>(R.id.activity_find_file_all_select).text = "全不选"
                }
            }else{
                // Unchecking any single file resets the label to 全选 straight away.
                activity.findViewById<TextView>(R.id.activity_find_file_all_select).text = "全选"
            }
            activity.upDataText()
            // RecyclerView throws IllegalStateException if an adapter is notified while it is
            // computing layout, so in that case the row refresh is posted to run afterwards.
            if (   activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2)?.isComputingLayout!!){
                activity.findViewById<RecyclerView>(R.id.activity_find_file_rv2)?.post(FindFile2ActivityPaiXuItemRefresh(this,adapter))
            }else{
                adapter.notifyItemChanged(holder!!.layoutPosition)
            }

        }else{
            MyLogUtils.testLog("filepath=="+bean?.path)
            // A null bean or path throws NullPointerException here.
            val file = File(bean?.path!!)
            if (file.exists()){
                // The whole bean is passed as JSON under the key "data", and the result comes back
                // to the activity with request code 10022.
                val json = Gson().toJson(bean)
                val intent = Intent(activity, FileDetailsActivity::class.java)
                intent.putExtra("data",json)
                activity.startActivityForResult(intent,10022)
            }else{
                MyToastUtils.showToast("文件不存在!")
            }
        }

    }

}
