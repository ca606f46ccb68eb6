/*
 * Handles taps on a file row of the selection list. In selection mode, detected by checkView's
 * visibility, a tap toggles the file's check flag and keeps the activity's select-all label in
 * step with the flags of every file in dataList2. It then refreshes the activity's counter text
 * and redraws the row. Otherwise it opens VideoDetailsActivity for the file, if the file still
 * exists on disk.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.VideoFileBean
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.google.gson.Gson

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * checkView is a Ref, so the listener reads whatever CheckBox it holds at click time, not at
 * construction.
 */
class SelectClickListener(private val adapter: FindVideoSelectAdapter
                          , private val checkView:Ref.ObjectRef<CheckBox?>
                          , private val bean:VideoFileBean?
                          , private val holder: BaseViewHolder?
)
    :View.OnClickListener{
    override fun onClick(v: View?) {

        if(checkView.element?.visibility == View.VISIBLE){
            // bean must be non-null, or the !! throws; the flag is flipped on the bean object
            // itself.
            bean?.isCheck = !bean?.isCheck!!

            when (bean?.isCheck!!) {
                true -> {
                    // The labelled break stops the scan of all groups at the first unchecked file,
                    // so one unchecked file anywhere leaves the label as it was.
                    var allChecked = true
                    outside@ for (group in adapter.owner.activity.dataList2) {
                        for (file in group.list) {
                            if (!file.isCheck) {
                                allChecked = false
                                break@outside
                            }
                        }
                    }
                    // The label switches only when every file is checked; an empty dataList2 also
                    // counts as all checked.
                    if(allChecked){
                        adapter.owner.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text = "全不选"
                    }
                }
                false -> {
                    adapter.owner.activity.findViewById<TextView>(R.id.activity_find_video_all_select).text = "全选"
                }
            }
            adapter.owner.activity.upDataText()
            // RecyclerView rejects adapter notifications while it computes layout, so in that case
            // the change is posted to run after the current pass; the view checked is rv2.
            if(adapter.owner.activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2)?.isComputingLayout!!){
                adapter.owner.activity.findViewById<RecyclerView>(R.id.activity_find_video_rv2)?.post {
                    // holder must be non-null here, and its layoutPosition is read when the posted
                    // block runs, not when the click happens.
                    adapter.notifyItemChanged(holder!!.layoutPosition)
                }
            }else{
                adapter.notifyItemChanged(holder!!.layoutPosition)
            }
        }else{
            MyLogUtils.testLog("filepath==${bean?.path}")
            // Outside selection mode the path is checked first; a missing file shows a toast and
            // nothing is opened.
            val filepath = File(bean?.path)
            if(!filepath.exists()){
                MyToastUtils.showToast("文件不存在!")
                return
            }

            // The bean travels as JSON under the "data" extra, and the result returns to the
            // activity with request code 10022.
            val json = Gson().toJson(bean)

            val intent = Intent(adapter.owner.activity,VideoDetailsActivity::class.java)
            intent.putExtra("data",json)
            adapter.owner.activity.startActivityForResult(intent,10022)
        }
    }
}
