/*
 * Handles a tap on an image cell. When the cell's check box is visible, the tap flips the image's
 * isCheck, repeats the folder and page all-select checks done for check box toggles, and refreshes
 * the cell. Otherwise it opens the image's detail screen, passing the bean as Gson JSON. If the
 * file no longer exists, it shows a toast instead.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.sjhf.R
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.example.yinleme.sjhf.utils.MyLogUtils
import com.example.yinleme.sjhf.utils.MyToastUtils
import com.google.gson.Gson
import java.io.File
import kotlin.jvm.internal.Ref

class ItemClickListener(val imageAdapter: ImageAdapter, private val checkView: Ref.ObjectRef<CheckBox?>, private val bean: ImageFileBean?, private val holder: BaseViewHolder?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val check = checkView.element
        // A hidden box means selection mode is off, so the tap opens the image instead of toggling
        // it.
        if (check != null && check.visibility == View.VISIBLE) {
            // A null bean throws here through the non-null assertion.
            bean?.isCheck = !bean!!.isCheck
            val activity = imageAdapter.folderAdapter.handler.activity
            if (bean?.isCheck ?: throw NullPointerException()) {
                // Same scans as ImageItemCheckListener; the first unchecked image ends each scan
                // early.
                var isAllCheck = true //文件夹是否全选
                var isWaiceng = true //外层是否全选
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
                if (isAllCheck) { //所有选中
                    imageAdapter.selectView.element?.isChecked = true
                    imageAdapter.folder?.isAllSelect = true
                }
                if (isWaiceng) {
                    activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全不选"
                }
            } else {
                imageAdapter.selectView.element?.isChecked = false
                activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全选"
                imageAdapter.folder?.isAllSelect = false
            }
            activity.upDataText()

            // RecyclerView throws IllegalStateException if it is notified while computing layout,
            // so in that case the refresh is posted to run afterwards. A null inner RecyclerView
            // throws NullPointerException.
            if (imageAdapter.recyclerView.element?.isComputingLayout ?: throw NullPointerException()) {
                imageAdapter.recyclerView.element?.post {
                    // The holder's layoutPosition is read when the posted block runs, not at click
                    // time.
                    imageAdapter.notifyItemChanged(holder!!.layoutPosition)
                }

            } else {
                imageAdapter.notifyItemChanged(holder!!.layoutPosition)
            }
        } else {
            MyLogUtils.testLog("filepath==" + bean?.path)
            // The existence check uses the path stored on the bean, and a null bean throws first.
            val file = File(bean!!.path)
            if (file.exists()) {
                //跳转文件详情界面
                val gson = Gson()
                val data = gson.toJson(bean)
                val activity = imageAdapter.folderAdapter.handler.activity
                val intent = Intent(activity, ImageDetailsActivity::class.java)
                intent.putExtra("data", data)
                // The result comes back to the activity's onActivityResult with request code
                // 10022.
                activity.startActivityForResult(intent, 10022)
            } else {
                MyToastUtils.showToast("文件不存在!")
            }
        }
    }
}
