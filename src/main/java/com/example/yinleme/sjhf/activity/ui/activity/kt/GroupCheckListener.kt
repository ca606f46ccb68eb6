/*
 * Applies a group checkbox change to every file in that FileBean2 group. Checking sets the group's
 * allSelect flag and all its files' flags, then sets the select-all button to 全不选 only if every
 * file in every group is checked. Unchecking clears them and sets the button to 全选. Both end by
 * refreshing the activity text and the list.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.CompoundButton
import android.widget.TextView
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.FileBean2

class GroupCheckListener(val adapter:FileNameListAdapter, val filebean2: FileBean2?): CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // isPressed filters out changes made by code, such as setChecked while binding a row, so
        // only a user's tap changes the model.
        if (buttonView.isPressed) {
            if (isChecked) {
                filebean2?.allSelect = true
                val filesList = filebean2?.list
                // The !! throws if filebean2 or its list is null.
                for(temp in filesList!!) temp.isCheck = true
                //所有分栏是否都共用选中
                var allSelect = true
                // break exits only the inner loop; one unchecked file anywhere leaves allSelect
                // false.
                for(item in adapter.activity.zimuList2){
                    for (item2 in item.list) {
                        if (!item2.isCheck){
                            allSelect = false
                            break
                        }
                    }
                }
                if (allSelect){
                    adapter.activity.findViewById<TextView>(R.id.activity_find_file_all_select).text = "全不选"
                }
            } else {
                // Unchecking a group always resets the button to 全选, since at least one file is
                // now unchecked.
                adapter.activity.findViewById<TextView>(R.id.activity_find_file_all_select).text = "全选"
                filebean2?.allSelect = false
                val filesList = filebean2?.list
                for (temp in filesList!!) temp.isCheck = false
            }
            adapter.activity.upDataText()
            adapter.notifyDataSetChanged()
        }
    }
}
