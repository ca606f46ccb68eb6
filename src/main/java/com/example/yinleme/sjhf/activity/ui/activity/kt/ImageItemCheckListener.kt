/*
 * Handles a user toggling one image's check box. It stores the new value on the ImageFileBean,
 * then works out again whether the whole folder and the whole page are selected. The folder box
 * and the page's select label are updated to match.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.widget.CompoundButton
import android.widget.TextView
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageFileBean

class ImageItemCheckListener(val imageAdapter: ImageAdapter, private val bean: ImageFileBean?) :
        CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton?, checked: Boolean) {
        if (compoundButton!!.isPressed) {
            bean?.isCheck = checked
            val activity = imageAdapter.folderAdapter.handler.activity
            if (checked) { //选中，如果文件夹全选则设置文件夹全选
                var isAllCheck = true //文件夹是否全选
                var isWaiceng = true //外层是否全选
                // A null folder or list throws here. Example: in a folder of three images with two
                // checked, checking the third leaves no unchecked image, so the folder box gets
                // set.
                for (imageFileBean in imageAdapter.folder?.list!!) {//文件夹是否全选
                    if (!imageFileBean.isCheck) {
                        isAllCheck = false
                        break
                    }
                }
                list@ for (imageFileBean2 in activity.dataList2) {//是否全选
                    for (imageFileBean in imageFileBean2.list) {
                        if (!imageFileBean.isCheck) {
                            isWaiceng = false
                            break@list
                        }
                    }
                }
                // In this branch the folder box is only ever set, never cleared.
                if (isAllCheck) { //所有选中
                    imageAdapter.selectView.element?.isChecked = true
                    imageAdapter.folder?.isAllSelect = true
                }
                if (isWaiceng) {
                    activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全不选"
                }
            } else {//没有选中，取消选中文件夹
                // Any uncheck leaves both the folder and the page not fully selected, so neither
                // one needs a scan.
                imageAdapter.selectView.element?.isChecked = false
                activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全选"
                imageAdapter.folder?.isAllSelect = false
            }
            activity.upDataText()
            imageAdapter.notifyDataSetChanged()
        }
    }
}
