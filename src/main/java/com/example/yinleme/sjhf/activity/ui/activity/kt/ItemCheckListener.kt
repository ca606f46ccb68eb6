/*
 * Applies a single file checkbox change from FileNameListAdapter. It stores the new checked state
 * on the FileBean, then derives the file's group allSelect flag and the select-all button text
 * from scans of the file's group and of all groups in zimuList2. This mirrors the checkbox branch
 * of FindFileCheckItemClickListener, but takes the state from the CheckBox instead of toggling it.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.CompoundButton
import android.widget.TextView
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.FileBean
import com.example.yinleme.sjhf.bean.FileInforItem

class ItemCheckListener(val adapter: FileNameListAdapter,
                        val filebean: FileBean?,
                        val fileItem: FileInforItem): CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only user taps pass; changes made by setChecked during binding leave isPressed false and
        // are ignored.
        if (buttonView.isPressed) {
            filebean?.isCheck = isChecked
            if (isChecked) {
                // eFlag tracks whether the file's own group is fully checked, while allSelect
                // tracks whether every group is.
                var eFlag = true
                var allSelect = true
                // fileItem.pos indexes the file's group in zimuList2. The !! throws if that group's
                // list is null.
                val filesList = adapter.activity.zimuList2.get(fileItem.pos)?.list
                for(temp in filesList!!){
                    if (!temp.isCheck){
                        eFlag = false
                        allSelect = false
                        break
                    }
                }
                //所有分栏是否都共用选中
                for(item in adapter.activity.zimuList2){
                    for (item2 in item.list){
                        if (!item2.isCheck){
                            allSelect = false
                            break
                        }
                    }
                }
                // Example: if the group holds files A and B, and B was already checked, checking A
                // sets the group's allSelect; the button shows 全不选 only when no group has an
                // unchecked file.
                if (eFlag) adapter.activity.zimuList2.get(fileItem.pos)?.allSelect = true
                if (allSelect){
                    adapter.activity.findViewById<TextView>(R.id.activity_find_file_all_select).text = "全不选"
                }
            } else {
                // Any uncheck breaks "all selected", so the button returns to 全选 and the group
                // loses allSelect.
                adapter.activity.findViewById<TextView>(R.id.activity_find_file_all_select).text = "全选"
                adapter.activity.zimuList2.get(fileItem.pos)?.allSelect = false
            }
            adapter.activity.upDataText()
            adapter.notifyDataSetChanged()
        }
    }
}
