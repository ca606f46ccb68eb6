/*
 * Keeps a file row's check box, its group's isAllSelect flag and the activity's all-select label
 * in step when the user taps the box. Changes not made by a press, such as setChecked during
 * binding, are ignored. On check, the group is marked fully selected if all its items are checked,
 * and the label becomes "全不选" if every item of every group is checked. On uncheck, the label goes
 * back to "全选" and the group loses isAllSelect. Either way the activity recounts through
 * upDataText and the adapter rebinds.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.CompoundButton
import android.widget.TextView
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioFileBean
import com.example.yinleme.sjhf.bean.AudioInforItem

class AudioFileCheckListener(val parent: FindAudioMultiAdapter,
                             val audiobean: AudioFileBean?,
                             val fileItem: AudioInforItem): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        if (compoundButton.isPressed){
            audiobean?.isCheck=b
            if (b){
                var IsAllCheck = true
                // stays true only if every item of every group is checked
                var isWaiceng=true
                // fileItem.pos is used as the index of the file's group in zimuList2.
                val bean1 = parent.activity.zimuList2.get(fileItem.pos)
                // return@forEach only skips to the next item and does not end the loop, so every
                // item is still visited. The result is the same because IsAllCheck only ever goes
                // from true to false.
                bean1?.list?.forEach {
                    if (!it.isCheck) {
                        IsAllCheck = false
                        return@forEach
                    }
                }
                // The labelled break leaves both loops at the first unchecked item in any group.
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
                var bean1 = parent.activity.zimuList2.get(fileItem.pos)
                bean1?.isAllSelect=false
            }
            parent.activity.upDataText()
            parent.notifyDataSetChanged()
        }
    }
}
