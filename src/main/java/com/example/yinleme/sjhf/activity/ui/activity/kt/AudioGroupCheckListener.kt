/*
 * Handles a user press on a group's check box. Checking it sets the group's isAllSelect and checks
 * every item in the group. The label then becomes "全不选" if all groups are now fully checked.
 * Unchecking clears the flag and every item in the group, and resets the label to "全选". Presses
 * then refresh the count and rebind, while changes made in code are ignored.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.CompoundButton
import android.widget.TextView
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.AudioFileBean2

class AudioGroupCheckListener(val parent: FindAudioMultiAdapter
                              ,val audiobean2: AudioFileBean2?
                              ): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
        if (compoundButton.isPressed){
            if (b){
                audiobean2?.isAllSelect=true
                audiobean2?.list?.forEach {
                    it.isCheck=true
                }
                // stays true only if every item of every group is checked
                var isWaiceng=true
                // This group was just filled, so the scan can only stop on an unchecked item in
                // some other group.
                loop@for ((group,item) in  parent.activity.zimuList2.withIndex()){
                    for ((d,i) in item.list.withIndex()){
                        if (!i.isCheck){
                            isWaiceng=false
                            break@loop
                        }
                    }
                }
                if (isWaiceng){
                    parent.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全不选"
                }
            }else{
                parent.activity.findViewById<TextView>(R.id.activity_find_audio_all_select).text="全选"
                audiobean2?.isAllSelect=false
                audiobean2?.list?.forEach {
                    it.isCheck=false
                }
            }
            parent.activity.upDataText()
            parent.notifyDataSetChanged()
        }
    }
}
