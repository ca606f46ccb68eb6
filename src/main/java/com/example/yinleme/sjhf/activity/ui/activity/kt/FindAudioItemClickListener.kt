/*
 * Handles a tap on one row of FindAudioSortCheckAdapter in one of two modes, chosen by whether the
 * row's CheckBox is visible. In selection mode it flips the bean's isCheck, updates the activity's
 * select-all label and counts, then redraws the row, deferring that redraw through
 * FindAudioRefreshRunnable while the RecyclerView is computing layout. Otherwise it serializes the
 * bean to JSON and opens AudioDetailsActivity, or shows a toast when no file exists at the bean's
 * path.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioFileBean
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.google.gson.Gson
import java.io.File
import kotlin.jvm.internal.Ref

internal class FindAudioItemClickListener(
     val adapter: FindAudioSortCheckAdapter,
     val checkView: Ref.ObjectRef<CheckBox?>,
     val bean: AudioFileBean?,
     val holder: BaseViewHolder?
) :View.OnClickListener{
    override fun onClick(v:View) {
        // Visibility follows the bean's isShowCheck flag as set in convert, so it serves as the
        // selection-mode test.
        if(checkView.element!=null && checkView.element!!.visibility==View.VISIBLE){
            bean?.isCheck=!bean!!.isCheck
            if(bean?.isCheck!!){
                var allChecked=true
                // Scans every bean in every group of dataList2; the label switches to select-none
                // only when none is left unchecked.
                out@ for(i in adapter.dismissListener.activity.dataList2){
                    for(j in i.list){
                        if(!j.isCheck){
                            allChecked=false
                            break@out
                        }
                    }
                }
                if(allChecked){
                    adapter.dismissListener.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全不选"
                }
            }else{
                adapter.dismissListener.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全选"
            }
            adapter.dismissListener.activity.upDataText()
            val adapterRef=Ref.ObjectRef<FindAudioSortCheckAdapter>()  //匿名内部类引用
            adapterRef.element=adapter
            val rv=adapter.dismissListener.activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2)
            // RecyclerView throws if notifyItemChanged is called during a layout pass, so the
            // redraw is posted until the pass ends.
            if(rv?.isComputingLayout!!){
                rv?.post(FindAudioRefreshRunnable(this, adapterRef))
            }else{
                adapterRef.element.notifyItemChanged(holder?.layoutPosition!!)
            }
        }else{
            //点击一个item  打开文件详情
            val file= File(bean!!.path)
            if(file.exists()){
                val data= Gson().toJson(bean)
                val intent= Intent(adapter.dismissListener.activity, AudioDetailsActivity::class.java)
                intent.putExtra("data",data)
                adapter.dismissListener.activity.startActivityForResult(intent, 10022)
            }else{
                MyToastUtils.showToast("文件不存在!")
            }
        }
    }
}
