/*
 * Handles a tap on a whole file row. When the row's check box is visible, the tap flips the bean's
 * check state and repeats the group and all-select label bookkeeping of AudioFileCheckListener,
 * then recounts and rebinds. When the box is hidden, the tap opens AudioDetailsActivity with the
 * bean serialized as JSON. If the file at the bean's path is gone, a toast is shown instead.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioFileBean
import com.example.yinleme.sjhf.bean.AudioInforItem
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.google.gson.Gson
import java.io.File
import kotlin.jvm.internal.Ref

class AudioFileRowClickListener(val parent: FindAudioMultiAdapter,
                                val checkView: Ref.ObjectRef<CheckBox>,
                                val audiobean: AudioFileBean,
                                val fileItem: AudioInforItem): View.OnClickListener{
    override fun onClick(view: View?) {
        // checkView is a Ref, so element is read at click time rather than when the listener was
        // built. A visible box is what separates selection from opening details.
        if (checkView.element!=null&&checkView.element.visibility==View.VISIBLE) {
            // The new state is made here by flipping the bean. The CheckBox itself is never set
            // directly and only changes when notifyDataSetChanged rebinds it.
            audiobean.isCheck = !audiobean.isCheck
            if (audiobean.isCheck) {
                var IsAllCheck = true
                // stays true only if every item of every group is checked
                var isWaiceng=true
                val bean2 = parent.activity.zimuList2.get(fileItem.pos)
                bean2?.list?.forEach {
                    if (!it.isCheck) {
                        IsAllCheck = false
                        return@forEach
                    }
                }
                loop@for ((group,item) in  parent.activity.zimuList2.withIndex()){
                    for ((d,i) in item.list.withIndex()){
                        if (!i.isCheck){
                            isWaiceng=false
                            break@loop
                        }
                    }
                }
                if (IsAllCheck) {
                    parent.activity.zimuList2.get(fileItem.pos)?.isAllSelect=true
                }
                if (isWaiceng){
                    parent.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全不选"
                }
            }else{
                parent.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全选"
                var bean2 = parent.activity.zimuList2.get(fileItem.pos)
                bean2?.isAllSelect=false
            }
            parent.activity.upDataText()
            parent.notifyDataSetChanged()
        } else {
            MyLogUtils.testLog("filepath==" + audiobean.path)
            val file = File(audiobean.path)
            // The file is checked on disk at click time, so a path scanned earlier but deleted
            // since leads to the toast branch.
            if (file.exists()) {
                //将bean数据传至详情界面展示
                val data = Gson().toJson(audiobean)
                val intent = Intent(parent.activity, AudioDetailsActivity::class.java)
                intent.putExtra("data", data)
                // The result comes back to parent.activity under request code 10022.
                parent.activity.startActivityForResult(intent, 10022)
            } else {
                MyToastUtils.showToast("文件不存在!")
            }
        }
    }
}
