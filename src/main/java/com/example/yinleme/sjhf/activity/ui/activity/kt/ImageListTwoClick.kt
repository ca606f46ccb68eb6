/*
 * A standalone click listener that repeats the row-tap handling of ImageListAdapterTwo for a
 * single adapter, item and view holder. The checkbox arrives wrapped in a Ref.ObjectRef, so its
 * visibility is read at click time rather than when the listener is created. In selection mode a
 * tap toggles the bean's isCheck, updates the activity's select-all label and counts, and
 * refreshes that row. Otherwise it opens ImageDetailsActivity for the item's file.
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
import kotlin.jvm.internal.Ref

class ImageListTwoClick( private val adapter: ImageListAdapterTwo,  private val checkView: Ref.ObjectRef<CheckBox>,  private val item: ImageFileBean?, val  holder: BaseViewHolder?) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A null element counts as not visible, which sends the tap down the details-screen path.
        if (checkView.element?.visibility == View.VISIBLE) {
            item?.isCheck = !item!!.isCheck
            if (item!!.isCheck) {
                //是否全部选中
                var isWaiceng = true
                // The scan stops at the first unchecked bean across all groups; the label changes
                // to 全不选 only when no unchecked bean is found.
                out@ for (bean in adapter.popup.activity.dataList2) {
                    for (bean1 in bean.list) {
                        if (!bean1.isCheck) {
                            isWaiceng = false
                            break@out
                        }
                    }
                }
                if (isWaiceng) {
                    adapter.popup.activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全不选"
                }
            } else {
                adapter.popup.activity.findViewById<TextView>(R.id.activity_find_image_all_select).text = "全选"
            }
            adapter.popup.activity.upDataText()
            // Notifying during a layout pass throws, so the refresh is deferred until the pass
            // ends.
            if (adapter.popup.activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2).isComputingLayout) {
                adapter.popup.activity.findViewById<RecyclerView>(R.id.activity_find_image_rv2)?.post {
                    // layoutPosition is read when the posted action runs, not at the moment of the
                    // click.
                    adapter.notifyItemChanged(holder!!.layoutPosition)
                }
            } else {
                adapter.notifyItemChanged(holder!!.layoutPosition)
            }
        } else {
            var f = File(item!!.path)
            if (f.exists()) {
                val gson = Gson()
                val json = gson.toJson(item)
                var intent = Intent(adapter.popup.activity, ImageDetailsActivity::class.java);
                intent.putExtra("data", json);
                adapter.popup.activity.startActivityForResult(intent, 10022)
            } else {
                MyToastUtils.showToast("文件不存在!")
            }
        }
    }
}
