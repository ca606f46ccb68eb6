/*
 * Handles a tap on a row of the size-sorted image list and works on the activity reached through
 * the adapter's dismissListener. While the row's checkbox is visible, the tap toggles the item's
 * selection, updates the select-all label and the activity's text, and redraws only that row.
 * Otherwise it opens the details screen for the file, passing the bean as JSON with request code
 * 10022.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.google.gson.Gson
import java.io.File

/**
 * Row tap in the size list: toggles the image in selection mode, otherwise opens its details.
 */
class SizeItemClickListener(private val adapter: SizeListAdapter, private val checkBox: CheckBox?,
                            private val item: ImageFileBean, private val holder: BaseViewHolder?) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = adapter.dismissListener.activity
        // A null checkbox counts as not being in selection mode, so the tap opens the details.
        if (checkBox != null && checkBox.visibility == View.VISIBLE) {
            item.isCheck = !item.isCheck
            if (item.isCheck) {
                // The label turns to 全不选 only when every bean in sizeFileList is checked; the
                // first unchecked bean ends the scan.
                var isWaiceng = true
                out@ for (bean in activity.sizeFileList) {
                    if (!bean.isCheck) {
                        isWaiceng = false
                        break@out
                    }
                }
                if (isWaiceng) {
                    activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全不选"
                }
            } else {
                activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全选"
            }
            activity.upDataText()
            val rv2 = activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)
            // Calling notifyItemChanged during a layout pass throws, so in that case the call is
            // posted to run after the pass.
            if (rv2.isComputingLayout) {
                rv2.post { adapter.notifyItemChanged(holder!!.layoutPosition) }
            } else {
                adapter.notifyItemChanged(holder!!.layoutPosition)
            }
        } else {
            if (File(item.path).exists()) {
                val intent = Intent(activity, ImageDetailsActivity::class.java)
                intent.putExtra("data", Gson().toJson(item))
                activity.startActivityForResult(intent, 10022)
            } else {
                MyToastUtils.showToast("文件不存在!")
            }
        }
    }
}
