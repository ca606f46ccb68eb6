/*
 * Handles a tap on one audio row bound by FindAudioSortCheckAdapter. When the row's check box is
 * visible, the tap toggles the file's isCheck flag and keeps the select-all label in step with
 * whether every file in dataList2 is checked. It then calls upDataText and redraws the row.
 * Otherwise the tap opens AudioDetailsActivity for the file, provided it still exists on disk.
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

class CheckItemClickListener(
    val adapter: FindAudioSortCheckAdapter,
    var checkView: Ref.ObjectRef<CheckBox?>,
    val bean: AudioFileBean,
    val holder: BaseViewHolder?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The check box is read from the ref at click time; a null or hidden box sends the tap to
        // the details branch.
        if (checkView.element != null && checkView.element!!.visibility == View.VISIBLE) {
            bean.isCheck = !bean.isCheck
            if (bean.isCheck) {
                var isWaiceng = true
                // Stops at the first unchecked file in any group. The label switches to 全不选 only
                // when every file is checked, and unchecking any file always restores 全选.
                out@ for (item in adapter.activity.dataList2) {
                    for(item2 in item.list ){
                        if(!item2.isCheck){
                            isWaiceng = false
                            break@out
                        }
                    }
                }
                if(isWaiceng){
                    adapter.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text =
                        "全不选"
                }
            }else{
                adapter.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text =
                    "全选"
            }
            adapter.activity.upDataText()
            var adapterRef = Ref.ObjectRef<FindAudioSortCheckAdapter?>()
            adapterRef.element = adapter
            // RecyclerView throws if notified while it computes a layout, so in that case the row
            // update is posted to run afterwards; otherwise it is applied at once.
            if(adapter.activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2)?.isComputingLayout!!){
                adapter.activity.findViewById<RecyclerView>(R.id.activity_find_audio_rv2)?.post(
                    NotifyItemRunnable(
                        this
                        , adapterRef
                    )
                )
            }else{
                adapterRef.element!!.notifyItemChanged(holder!!.layoutPosition)
            }
        } else {
            if(File(bean.path).exists()){
                val gson = Gson()
                val data = gson.toJson(bean)
                val intent =
                    Intent(adapter.activity, AudioDetailsActivity::class.java)
                intent.putExtra(
                    "data",
                    data
                )
                // The bean travels as Gson JSON under "data", and the result returns to the
                // activity under request code 10022.
                adapter.activity.startActivityForResult(
                    intent,
                    10022
                )
            }else{
                MyToastUtils.showToast("文件不存在!")
            }

        }
    }
}
