/*
 * Handles a tap on a file row in FileNameListAdapter in one of two ways. When the row's checkbox
 * is showing, the tap toggles the FileBean's check flag, updates its group's allSelect flag and
 * the activity's select-all button text, then refreshes the activity text and the list. Otherwise
 * it opens FileDetailsActivity for the file, if it still exists on disk.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.FileBean
import com.example.yinleme.sjhf.bean.FileInforItem
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.google.gson.Gson
import java.io.File

class FindFileCheckItemClickListener(val adapter: FileNameListAdapter,val checkView: CheckBox,val filebean: FileBean?, val fileItem: FileInforItem):View.OnClickListener {
    override fun onClick(view: View?) {
        // Visibility of the checkbox decides what the tap means.
        if (checkView.visibility == View.VISIBLE) {
            // The !! throws if filebean is null; the flipped flag is the model value that the
            // group and all-files scans below read.
            filebean?.isCheck = !(filebean?.isCheck)!!
            if (filebean?.isCheck!!) {
                //考虑全选问题
                var eFlag = true
                var allSelect = true
                // fileItem.pos indexes the file's group in zimuList2; the !! below throws if that
                // group's list is null.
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
                // Example: a group of 3 files with 2 checked; checking the third makes eFlag true,
                // so the group is marked allSelect, while the button text stays unchanged if any
                // other group still holds an unchecked file.
                if (eFlag) adapter.activity.zimuList2.get(fileItem.pos)?.allSelect = true
                if (allSelect){
                    adapter.activity.findViewById<TextView>(R.id.activity_find_file_all_select).text = "全不选"
                }
            } else {
                // Unchecking any one file means not everything is selected, so the button goes
                // back to 全选 and the file's group loses its allSelect flag.
                adapter.activity.findViewById<TextView>(R.id.activity_find_file_all_select).text = "全选"
                adapter.activity.zimuList2.get(fileItem.pos)?.allSelect = false
            }
            // Both branches end here, so the activity's text and every row are redrawn from the
            // changed flags.
            adapter.activity.upDataText()
            adapter.notifyDataSetChanged()
        } else {
            MyLogUtils.testLog("filepath==${filebean?.path}")
            // File(null) throws if filebean is null; a path that no longer exists shows a toast
            // instead.
            if (File(filebean?.path).exists()) {
                // The whole FileBean is serialized with Gson and sent as the "data" extra; the
                // result returns to the activity under request code 10022.
                val data = Gson().toJson(filebean)
                val intent1 = Intent(adapter.activity, FileDetailsActivity::class.java)
                intent1.putExtra("data", data)
                adapter.activity.startActivityForResult(intent1, 10022)
            } else {
                MyToastUtils.showToast("文件不存在!")
            }
        }
    }
}
